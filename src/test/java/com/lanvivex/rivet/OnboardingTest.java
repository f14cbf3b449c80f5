/*
 * Walks the onboarding flow from the first welcome page through sign-in and the pairing guide to
 * the home screen. It then checks that completion is recorded both in the current settings and in
 * the rivet_settings prefs. The page indicator is checked through the layout params of its dot
 * views rather than by any text. Sign-in is driven by setting the current user directly.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContainer;
import unnamed.NodeParams;
import unnamed.UserAccount;

@RunWith(RobolectricTestRunner.class)
public final class OnboardingTest {
    @Test
    public void welcomePagesLeadToSignInAndThePairingGuideFinishes() {
        // No onboarding flag is set here, so the activity starts on the first welcome page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.texts(activity).contains("Two connections. One download."));
        assertTrue(dotsMark(activity.getWindow().getDecorView(), 0));
        Screen.click(activity, "Continue");
        assertTrue(Screen.texts(activity).contains("Straight down the cable."));
        assertTrue(dotsMark(activity.getWindow().getDecorView(), 1));
        Screen.click(activity, "Continue");
        assertTrue(Screen.texts(activity).contains("Private by design."));
        assertTrue(dotsMark(activity.getWindow().getDecorView(), 2));
        Screen.click(activity, "Get started");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Welcome back"));
        assertTrue(texts.contains("Continue with Google"));

        // The backend's sign-in gives the session; onboarding goes on to the pairing guide.
        AppContainer.auth().currentUser.setValue(new UserAccount("u1", "Ada"));
        assertTrue(Screen.texts(activity).contains("Connect to your PC"));
        Screen.click(activity, "Done");

        texts = Screen.texts(activity);
        // Home lists the app name first and the signed-in user's name second in text order.
        assertEquals("RIVET", texts.get(0));
        assertEquals("Ada", texts.get(1));
        assertTrue(AppContainer.settings().current().onboardingDone);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("rivet_settings", 0).getBoolean("onboardingDone", false));
    }

    // One dot per page, in a row of 6 dp high boxes; the current page's is 22 dp wide, the others 6.
    private static boolean dotsMark(View view, int page) {
        // Searches depth-first for a group with exactly three children whose first child has
        // NodeParams 6 dp high, then asserts each dot's width. For page 1 the widths must be 6, 22
        // and 6. Returns false when no such group exists, so the caller's assertTrue fails.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        if (group.getChildCount() == 3 && group.getChildAt(0).getLayoutParams() instanceof NodeParams
                && ((NodeParams) group.getChildAt(0).getLayoutParams()).heightDp == 6f) {
            for (int i = 0; i < 3; i++) {
                // Widths are floats, so they are compared within 0.01 dp.
                assertEquals(i == page ? 22f : 6f, ((NodeParams) group.getChildAt(i).getLayoutParams()).widthDp, 0.01f);
            }
            return true;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            if (dotsMark(group.getChildAt(i), page)) {
                return true;
            }
        }
        return false;
    }
}
