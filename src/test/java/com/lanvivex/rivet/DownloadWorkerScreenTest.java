package com.lanvivex.rivet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.OnboardingFlag;
import unnamed.AppContainer;
import unnamed.RelayDownloader;

@RunWith(RobolectricTestRunner.class)
public final class DownloadWorkerScreenTest {
    @Test
    public void transfersCardOpensTheWorkerWhichFollowsTheRelayState() throws Exception {
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(activity, "Transfers");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Download worker"));
        assertTrue(texts.contains("No downloads assigned"));
        assertFalse(texts.contains("Transfer queue"));

        // The PC assigns one chunk of a file; the relay manager publishes it in its state within a tick.
        RelayDownloader downloader = AppContainer.relayManager().transferQueue;
        downloader.registerDownload(new JSONObject().put("id", "t1").put("fileName", "movie.mkv").put("size", 4096L));
        downloader.enqueueChunk(new JSONObject().put("dl", "t1").put("id", 0L).put("start", 0L).put("end", 1023L));
        for (int i = 0; i < 50 && AppContainer.relayManager().state.getValue().transfers.isEmpty(); i++) {
            Thread.sleep(100L);
        }
        texts = Screen.texts(activity);
        assertTrue(texts.contains("movie.mkv"));
        assertTrue(texts.contains("Assigned to phone"));
        assertTrue(texts.contains("Transfer queue"));
        assertTrue(texts.contains("Queued"));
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
