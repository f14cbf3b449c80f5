package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.OnboardingFlag;
import unnamed.AppContainer;
import unnamed.Premium;
import unnamed.RelayState;
import unnamed.SignedOutStatus;

@RunWith(RobolectricTestRunner.class)
public final class SettingsScreenTest {
    @Test
    public void storageCardOpensSettingsAndABudgetChoiceIsStored() {
        // Marks onboarding as done so the activity opens on home, where the storage card is;
        // StartTest shows that without it the first onboarding page appears.
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The storage card on home: "Checking storage…" until its summary arrives.
        Screen.click(Screen.storageCard(activity));
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Premium required"));
        assertTrue(texts.contains("Cellular only"));
        assertTrue(texts.contains("Parallel connections"));
        assertTrue(texts.contains("Mobile-data budget per session"));
        assertTrue(texts.contains("Phone buffer (chunks awaiting your PC)"));

        // The 5 GB choice is stored in megabytes: 5 × 1024 = 5120.
        Screen.click(activity, "5 GB");
        assertEquals(5120, AppContainer.settings().current().dataBudgetMb);
        // Mode 0 is MODE_PRIVATE. The default of 0 makes a missing key fail the check.
        assertEquals(5120, RuntimeEnvironment.getApplication().getSharedPreferences("rivet_settings", 0).getInt("dataBudgetMb", 0));
    }

    @Test
    public void premiumStatusIsTheBackendsAnswerForTheSession() throws Exception {
        BackendServer backend = BackendServer.start(RuntimeEnvironment.getApplication());
        backend.addAccount("ada@example.com", "correct-horse", "Ada");
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.click(Screen.storageCard(activity));
        // With no session, the status value reads "Sign in".
        assertEquals("Sign in", status(activity));
        Screen.click(activity, "Back");

        // A sign-in link starts the session: the stand-in answers unpaid, so enabling Relay is refused and leads here.
        signInByLink(activity, backend);
        // "Ada" is the display name given to addAccount. The wait is needed because the session
        // result arrives off the main thread.
        Screen.await(() -> Screen.texts(activity).contains("Ada"));
        Screen.click(activity, "Relay");
        Screen.click(activity, "Enable Relay");
        // The refusal is published asynchronously, so the status is polled until it reads "Not
        // active".
        Screen.await(() -> "Not active".equals(status(activity)));
        assertTrue(Screen.texts(activity).contains("This account has no RIVET Premium plan."));
        assertTrue(Screen.texts(activity).contains("Premium required"));
        assertEquals(RelayState.PREMIUM_REQUIRED, AppContainer.relayManager().state.getValue().status);

        // Granted by the stand-in's own call, Premium shows once the session restarts.
        Instant until = Instant.now().plus(Duration.ofDays(30));
        backend.grantPremium("ada@example.com", until);
        // Running the application's onCreate again is how this test restarts the session. A new
        // activity is then built on top of it.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.click(Screen.storageCard(restarted));
        Screen.await(() -> "Active".equals(status(restarted)));
        List<String> texts = Screen.texts(restarted);
        // Instant.toString is ISO-8601 in UTC, so its first ten characters are the yyyy-MM-dd date
        // shown after the "Valid until" label.
        assertEquals(until.toString().substring(0, 10), texts.get(texts.indexOf("Valid until") + 1));

        AppContainer.auth().signOut();
        // Sign-out is checked without waiting, so the status must change as soon as signOut
        // returns.
        assertEquals("Sign in", status(restarted));
        backend.stop();
    }

    @Test
    public void premiumThatExpiresDuringTheSessionEndsAndRelayRefuses() throws Exception {
        BackendServer backend = BackendServer.start(RuntimeEnvironment.getApplication());
        backend.addAccount("ada@example.com", "correct-horse", "Ada");
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grant lasts only 4 seconds, so it runs out while the session is open.
        backend.grantPremium("ada@example.com", Instant.now().plusSeconds(4));
        signInByLink(activity, backend);
        Screen.click(Screen.storageCard(activity));
        Screen.await(() -> Screen.texts(activity).contains("Relay is unlocked"));
        // This second wait spans the expiry: the 15 s poll limit covers the 4 s grant.
        Screen.await(() -> Screen.texts(activity).contains("Premium required"));
        Screen.click(activity, "Back");
        Screen.click(activity, "Relay");
        Screen.click(activity, "Enable Relay");
        // Enabling Relay after expiry leaves the relay in PREMIUM_REQUIRED.
        assertEquals(RelayState.PREMIUM_REQUIRED, AppContainer.relayManager().state.getValue().status);

        // The re-check at the expiry belongs to its session: after a sign-out it changes nothing.
        backend.grantPremium("ada@example.com", Instant.now().plusSeconds(2));
        signInByLink(activity, backend);
        Screen.await(() -> AppContainer.billing().state.getValue() instanceof Premium);
        AppContainer.auth().signOut();
        // Sleeping past the 2 s grant lets any expiry re-check fire. Billing must still read
        // SignedOutStatus.
        Thread.sleep(3000);
        assertEquals(SignedOutStatus.INSTANCE, AppContainer.billing().state.getValue());
        backend.stop();
    }

    // A sign-in link with a session the stand-in issued for Ada starts that session.
    private static void signInByLink(MainActivity activity, BackendServer backend) throws Exception {
        // The access token travels in the URI fragment after '#', and onNewIntent hands it to the
        // already running activity.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rivet://auth#access_token=" + backend.session("ada@example.com").getString("access_token"))));
    }

    private static String status(MainActivity activity) {
        List<String> texts = Screen.texts(activity);
        // The value is the text that follows the "Status" label in view order.
        return texts.get(texts.indexOf("Status") + 1);
    }
}
