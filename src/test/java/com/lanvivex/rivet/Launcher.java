package com.lanvivex.rivet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host's part for the start command: Robolectric creates RivetApp from the manifest,
 * starts MainActivity, and this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public final class Launcher {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String text : Screen.texts(activity)) {
            System.out.println(text);
        }
    }
}
