/*
 * Drives the app's sign-in flows end to end under Robolectric against a local backend server that
 * is started before each test and stopped after it. Each test reaches the sign-in form through
 * atSignIn, fills EditText fields by position with type, clicks buttons by their text through
 * Screen, and uses Screen.await or waitFor wherever a backend reply has to arrive. Button state is
 * read through enabled, which walks up from a label to the first view that has a click listener.
 * The tests cover password sign-in and session persistence, the reset and create-account modes,
 * error display, and sign-in links delivered by intent, including the Google path.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppContainer;
import unnamed.AuthClient;
import unnamed.OnboardingFlag;
import unnamed.PremiumRequired;
import unnamed.SecureStorage;

@RunWith(RobolectricTestRunner.class)
public final class AuthFlowTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets a new backend holding one known account; its password is what the tests
        // type to sign in successfully.
        backend = BackendServer.start(RuntimeEnvironment.getApplication());
        backend.addAccount("ada@example.com", "correct-horse", "Ada");
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void signInKeepsTheSessionAcrossStartsUntilSignOut() {
        MainActivity activity = atSignIn();
        // With both fields empty the button has no click listener, so enabled reports false;
        // filling both fields enables it.
        assertFalse(enabled(activity, "Sign in"));
        type(activity, 0, "ada@example.com");
        type(activity, 1, "wrong");
        assertTrue(enabled(activity, "Sign in"));
        Screen.click(activity, "Sign in");
        // A wrong password leaves the user on the form, with the backend's error text shown.
        waitFor(activity, "Invalid login credentials");
        type(activity, 1, "correct-horse");
        Screen.click(activity, "Sign in");
        waitFor(activity, "Connect to your PC");
        assertTrue(Screen.texts(activity).contains("Open RIVET on Windows and sign in with this same account."));
        Screen.click(activity, "Done");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Ada"));
        assertFalse(texts.contains("Not signed in"));
        assertFalse(texts.contains("Sign in to use Relay"));
        // Finishing the pairing prompt with Done stores onboardingDone in the settings prefs.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("rivet_settings", 0).getBoolean("onboardingDone", false));
        // The session asks for its entitlement, though the sign-in screen has left.
        Screen.await(() -> AppContainer.billing().state.getValue() instanceof PremiumRequired);

        // The next start reads the session from secure storage.
        AuthClient before = AppContainer.auth();
        // Calling onCreate again must yield a different AuthClient that is still signed in, so the
        // session came back from storage rather than from the old object.
        RuntimeEnvironment.getApplication().onCreate();
        assertNotSame(before, AppContainer.auth());
        assertTrue(AppContainer.auth().isSignedIn());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.texts(activity).contains("Ada"));

        AppContainer.auth().signOut();
        texts = Screen.texts(activity);
        assertTrue(texts.contains("Not signed in"));
        // A fresh AuthClient over the same storage must also be signed out, which checks that
        // signOut cleared the stored session and not only the in-memory state.
        assertFalse(new AuthClient(new SecureStorage(RuntimeEnvironment.getApplication())).isSignedIn());
        Screen.click(activity, "Sign in to use Relay");
        assertTrue(Screen.texts(activity).contains("Welcome back"));
    }

    @Test
    public void resetAndCreateAccountFollowTheirModes() {
        MainActivity activity = atSignIn();
        Screen.click(activity, "Forgot password?");
        assertTrue(Screen.texts(activity).contains("Reset your password"));
        // Reset mode shows a single field, the email.
        assertEquals(1, fields(activity.getWindow().getDecorView(), new ArrayList<>()).size());
        assertFalse(enabled(activity, "Send reset link"));
        type(activity, 0, "nobody@example.com");
        Screen.click(activity, "Send reset link");
        // An unknown email shows the backend's error; a known one replaces that error with the
        // confirmation, as the next checks show.
        waitFor(activity, "User not found");
        type(activity, 0, "ada@example.com");
        Screen.click(activity, "Send reset link");
        waitFor(activity, "If an account exists for ada@example.com, a reset link is on its way.");
        assertFalse(Screen.texts(activity).contains("User not found"));

        Screen.click(activity, "Back to sign in");
        Screen.click(activity, "Create account");
        assertTrue(Screen.texts(activity).contains("Create your RIVET account"));
        type(activity, 0, "ada@example.com");
        // A seven-character password leaves the button disabled, and the eight-character one typed
        // next enables it.
        type(activity, 1, "seven77");
        assertFalse(enabled(activity, "Create account"));
        type(activity, 1, "eight888");
        Screen.click(activity, "Create account");
        // The existing email is refused; changing only the email then creates a new account and
        // lands on the pairing prompt.
        waitFor(activity, "User already registered");
        type(activity, 0, "bob@example.com");
        Screen.click(activity, "Create account");
        waitFor(activity, "Connect to your PC");
        Screen.click(activity, "Done");
        assertTrue(Screen.texts(activity).contains("bob@example.com"));
    }

    @Test
    public void unknownAccountAndNetworkFailureShowTheirErrors() throws Exception {
        MainActivity activity = atSignIn();
        type(activity, 0, "eve@example.com");
        type(activity, 1, "correct-horse");
        Screen.click(activity, "Sign in");
        waitFor(activity, "Invalid login credentials");

        // A backend that takes the connection and drops it: loading while it waits, then the failure.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            RuntimeEnvironment.getApplication().getSharedPreferences("rivet_settings", 0).edit()
                    .putString("backendUrl", "http://127.0.0.1:" + silent.getLocalPort()).commit();
            // The timeout stops accept from blocking the test forever if the app never connects.
            silent.setSoTimeout(5000);
            Screen.click(activity, "Sign in");
            // While the connection is held open, the form must show no old error and the button
            // must be disabled.
            Socket socket = silent.accept();
            List<String> texts = Screen.texts(activity);
            assertFalse(texts.contains("Invalid login credentials"));
            assertFalse(enabled(activity, "Sign in"));
            // Closing without sending any reply makes the client's read of the response fail.
            socket.close();
        }
        Screen.await(() -> enabled(activity, "Sign in"));
        List<String> texts = Screen.texts(activity);
        // The error is expected in the text right after the password field's text and must start
        // with the end-of-stream message; the whole list is printed if the check fails.
        assertTrue(texts.toString(), texts.get(texts.indexOf("correct-horse") + 1).startsWith("unexpected end of stream"));
        assertFalse(AppContainer.auth().isSignedIn());
    }

    @Test
    public void signInLinkWorksFromLaunchAndNewIntent() throws Exception {
        // Sets the onboarding flag first, so the activity starts past the intro screens that
        // atSignIn clicks through.
        OnboardingFlag.INSTANCE.set(true);
        // The link carries its result in the fragment; error_description is shown as a toast with
        // the plus decoded as a space, and no user is set.
        Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse("rivet://auth#error_description=Link+expired"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, bad).setup();
        Screen.await(() -> "Link expired".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppContainer.auth().currentUser.getValue());

        JSONObject session = backend.session("ada@example.com");
        // A real session's tokens delivered through a new intent sign the running activity in
        // without a restart.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rivet://auth#access_token=" + session.getString("access_token")
                + "&refresh_token=" + session.getString("refresh_token"))));
        Screen.await(() -> "Signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screen.texts(controller.get()).contains("Ada"));

        // A token the backend does not accept surfaces the HTTP status as the toast.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rivet://auth#access_token=forged")));
        Screen.await(() -> "HTTP 401".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void googleSignInReturnsThroughTheStandInsRedirect() throws Exception {
        backend.addGoogleAccount("grace@example.com", "Grace");
        MainActivity activity = atSignIn();
        Screen.click(activity, "Continue with Google");
        // Clicking starts a VIEW intent, which Robolectric records instead of opening a browser,
        // so its URL can be fetched directly.
        String url = shadowOf(activity).getNextStartedActivity().getDataString();
        // Redirects are not followed, so the Location header, the app's sign-in link with the
        // session in its fragment, can be read and handed to the activity as a new intent.
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            String link = page.header("Location");
            assertEquals("rivet://auth", link.substring(0, link.indexOf('#')));
            activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        Screen.await(() -> "Signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Grace", AppContainer.auth().currentUser.getValue().displayName);
    }

    /**
     * Clicks through the two intro pages and the final page to reach the sign-in form.
     */
    private static MainActivity atSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.click(activity, "Continue");
        Screen.click(activity, "Continue");
        Screen.click(activity, "Get started");
        return activity;
    }

    private static void waitFor(Activity activity, String text) {
        Screen.await(() -> Screen.texts(activity).contains(text));
    }

    private static void type(Activity activity, int index, String text) {
        fields(activity.getWindow().getDecorView(), new ArrayList<>()).get(index).setText(text);
        // Running the main looper's queued work lets the UI react to the new text before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A disabled button has no click listener up from its text.
    private static boolean enabled(Activity activity, String text) {
        View view = Screen.find(activity.getWindow().getDecorView(), text);
        // Climbs parents until one has a listener or the root is passed; null means the button is
        // disabled or the text is not on screen.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null;
    }

    /**
     * A depth-first walk collects the EditTexts in layout order, which is the index that type
     * uses: 0 for the email and 1 for the password.
     */
    private static List<EditText> fields(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
