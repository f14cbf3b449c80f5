/*
 * Test helpers that read and drive an activity's view tree under Robolectric, starting from the
 * window's decor view. Reads and clicks by text first idle the main looper, so posted UI work has
 * run before the tree is inspected. texts walks depth-first in child order and skips hidden
 * subtrees. find uses the same order but ignores visibility and returns the first match or null.
 * click climbs from the found view to the nearest ancestor with a click listener, then idles again
 * so the click's effects are visible to the next read.
 */
package com.lanvivex.rivet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Reads what an activity's screen shows (the visible texts in order), clicks by text and waits. */
final class Screen {
    /**
     * Idling first runs queued main-thread messages, so texts posted since the last read are
     * already in the tree.
     */
    static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE both return here, so a hidden container hides every text beneath it,
        // even visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, so label and value pairs stay adjacent in the list.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the node that shows the text: the first view up from it with a click listener. */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        click(find(root, text));
    }

    static void click(View view) {
        // Text nodes usually have no listener of their own, so the walk climbs parents until one
        // does.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling after the click runs the work the listener posted, such as a screen change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence matches a plain String, but
        // only as a whole text.
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Pre-order: the view is tested before its children, and the first match in child order wins.
     */
    static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Home's storage card: "Checking storage…" until its summary ("… spooled") arrives. */
    static View storageCard(Activity activity) {
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && (((TextView) v).getText().toString().equals("Checking storage\u2026") || ((TextView) v).getText().toString().endsWith(" spooled")));
    }

    /** The relay loop publishes from other threads: polls for 15 s, idling the main looper. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more before the deadline test, so a late success still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                // The 20 ms pause lets other threads make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
