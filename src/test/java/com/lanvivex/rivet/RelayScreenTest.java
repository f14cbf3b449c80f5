/*
 * Checks that a signed-in user without Premium can open the Relay screen from Home, sees the
 * off-state texts, and that pressing Enable Relay leaves the relay disabled with status
 * PREMIUM_REQUIRED.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // Sets the current user directly, so no sign-in runs and billing never reports Premium.
        AppContainer.auth().currentUser.setValue(new UserAccount("user-1", "Test"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Screen.click(activity, "Relay");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Relay is off"));
        assertTrue(texts.contains("Turn it on to let RIVET on your PC use this phone's mobile data as a second connection."));
        assertTrue(texts.contains("Enable Relay"));
        assertTrue(texts.contains("Before you relay"));

        // Billing answers unpaid: enabling leaves relay off and asks for Premium.
        Screen.click(activity, "Enable Relay");
        DownloadState state = AppContainer.relayManager().state.getValue();
        assertEquals(false, state.enabled);
        assertEquals(RelayState.PREMIUM_REQUIRED, state.status);
    }
}
