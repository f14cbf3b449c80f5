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

import unnamed.OnboardingFlag;
import unnamed.AppContainer;

@RunWith(RobolectricTestRunner.class)
public final class SettingsScreenTest {
    @Test
    public void storageCardOpensSettingsAndABudgetChoiceIsStored() {
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The storage card on home: "Checking storage…" until its summary arrives.
        click(find(activity.getWindow().getDecorView(), null));
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Premium required"));
        assertTrue(texts.contains("Cellular only"));
        assertTrue(texts.contains("Parallel connections"));
        assertTrue(texts.contains("Mobile-data budget per session"));
        assertTrue(texts.contains("Phone buffer (chunks awaiting your PC)"));

        click(find(activity.getWindow().getDecorView(), "5 GB"));
        assertEquals(5120, AppContainer.settings().current().dataBudgetMb);
        assertEquals(5120, RuntimeEnvironment.getApplication().getSharedPreferences("rivet_settings", 0).getInt("dataBudgetMb", 0));
    }

    private static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // By text; null finds the storage summary.
    private static View find(View view, String text) {
        if (view instanceof TextView) {
            String label = ((TextView) view).getText().toString();
            if (text == null ? label.equals("Checking storage\u2026") || label.endsWith(" spooled") : text.equals(label)) {
                return view;
            }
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
