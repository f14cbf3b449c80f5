package com.lanvivex.rivet;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part for the start command: Robolectric creates RivetApp from the manifest, this
 * starts the backend stand-in on 127.0.0.1, starts MainActivity, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public final class Launcher {
    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String text : Screen.texts(activity)) {
            System.out.println(text);
        }
        backend.stop();
    }
}
