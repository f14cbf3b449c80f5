/*
 * Opens the network screen from the home screen's USB card with no relay enabled, no cable and no
 * paired PC, and checks each default label. Status rows appear in the text list as a label
 * followed by its value, so the test finds the label's index and compares the next entry.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.OnboardingFlag;

@RunWith(RobolectricTestRunner.class)
public final class NetworkScreenTest {
    @Test
    public void usbCardOpensNetworkScreenWithRelayOffAndNoCable() {
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Screen.click(activity, "USB");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Network"));
        assertTrue(texts.contains("Off"));
        assertTrue(texts.contains("Connect your phone to your PC with a USB data cable."));
        assertTrue(texts.contains("Download worker"));
        assertTrue(texts.contains("Not bound"));
        int route = texts.indexOf("Worker route");
        // The route >= 0 guard makes a missing label fail the assertion instead of reading
        // whatever sits at index 0.
        assertTrue(route >= 0 && texts.get(route + 1).equals("Relay off"));
        assertTrue(texts.contains("No cable"));
        int coordination = texts.indexOf("Coordination");
        assertTrue(coordination >= 0 && texts.get(coordination + 1).equals("Offline"));
    }
}
