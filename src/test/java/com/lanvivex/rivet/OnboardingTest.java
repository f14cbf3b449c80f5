package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;
import unnamed.UserAccount;

@RunWith(RobolectricTestRunner.class)
public final class OnboardingTest {
    @Test
    public void welcomePagesLeadToSignInAndThePairingGuideFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.texts(activity).contains("Two connections. One download."));
        click(activity, "Continue");
        assertTrue(Screen.texts(activity).contains("Straight down the cable."));
        click(activity, "Continue");
        assertTrue(Screen.texts(activity).contains("Private by design."));
        click(activity, "Get started");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Welcome back"));
        assertTrue(texts.contains("Continue with Google"));

        // The backend's sign-in gives the session; onboarding goes on to the pairing guide.
        AppContainer.auth().currentUser.setValue(new UserAccount("u1", "Ada"));
        assertTrue(Screen.texts(activity).contains("Connect to your PC"));
        click(activity, "Done");

        texts = Screen.texts(activity);
        assertEquals("RIVET", texts.get(0));
        assertEquals("Ada", texts.get(1));
        assertTrue(AppContainer.settings().current().onboardingDone);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("rivet_settings", 0).getBoolean("onboardingDone", false));
    }

    private static void click(MainActivity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
