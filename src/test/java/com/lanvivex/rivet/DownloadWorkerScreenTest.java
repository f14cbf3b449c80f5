/*
 * Checks that the home screen's Transfers card opens the download worker screen, and that this
 * screen redraws from the relay manager's published state. The screen is empty at first, then
 * shows a registered download with one queued chunk. The test writes the download and chunk
 * straight into the transfer queue, polls the state, and only then reads the visible texts.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        // Setting the flag before the activity is built skips the welcome pages, so setup lands on
        // the home screen.
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Screen.click(activity, "Transfers");
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.contains("Download worker"));
        assertTrue(texts.contains("No downloads assigned"));
        // The queue heading must be absent while nothing is assigned.
        assertFalse(texts.contains("Transfer queue"));

        // The PC assigns one chunk of a file; the relay manager publishes it in its state within a tick.
        RelayDownloader downloader = AppContainer.relayManager().transferQueue;
        downloader.registerDownload(new JSONObject().put("id", "t1").put("fileName", "movie.mkv").put("size", 4096L));
        downloader.enqueueChunk(new JSONObject().put("dl", "t1").put("id", 0L).put("start", 0L).put("end", 1023L));
        // The loop waits at most 50 times 100 ms, five seconds in all, and stops as soon as the
        // state lists a transfer. If none appears, the assertions below fail.
        for (int i = 0; i < 50 && AppContainer.relayManager().state.getValue().transfers.isEmpty(); i++) {
            Thread.sleep(100L);
        }
        texts = Screen.texts(activity);
        assertTrue(texts.contains("movie.mkv"));
        assertTrue(texts.contains("Assigned to phone"));
        assertTrue(texts.contains("Transfer queue"));
        assertTrue(texts.contains("Queued"));
    }
}
