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

import unnamed.OnboardingFlag;
import unnamed.AppContainer;
import unnamed.DownloadState;
import unnamed.RelayState;
import unnamed.UserAccount;

@RunWith(RobolectricTestRunner.class)
public final class RelayScreenTest {
    @Test
    public void signedInUserOpensRelayFromHomeAndEnablingNeedsPremium() {
        OnboardingFlag.INSTANCE.set(true);
        AppContainer.auth().currentUser.setValue(new UserAccount("user-1", "Test"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(activity, "Relay");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Relay is off"));
        assertTrue(texts.contains("Turn it on to let RIVET on your PC use this phone's mobile data as a second connection."));
        assertTrue(texts.contains("Enable Relay"));
        assertTrue(texts.contains("Before you relay"));

        // Billing answers unpaid: enabling leaves relay off and asks for Premium.
        click(activity, "Enable Relay");
        DownloadState state = AppContainer.relayManager().state.getValue();
        assertEquals(false, state.enabled);
        assertEquals(RelayState.PREMIUM_REQUIRED, state.status);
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
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
