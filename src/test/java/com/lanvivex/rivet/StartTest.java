/*
 * Robolectric check that a fresh launch, with nothing set up beforehand, opens on the first
 * onboarding page.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;

@RunWith(RobolectricTestRunner.class)
public final class StartTest {
    @Test
    public void freshStartShowsOnboardingsFirstPage() {
        // The container already holds the Robolectric application before any activity is built, so
        // application creation set it.
        assertSame(RuntimeEnvironment.getApplication(), AppContainer.app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = Screen.texts(activity);
        // Texts come in view-tree order, so the brand title and its subtitle are the first two.
        assertEquals("RIVET", texts.get(0));
        assertEquals("for Android", texts.get(1));
        assertTrue(texts.contains("Two connections. One download."));
        assertTrue(texts.contains("Continue"));
    }
}
