/*
 * Robolectric tests build the relay's notification from a DownloadState and read back its channel,
 * title, text, progress, ongoing flag and stop action. The helper state() fixes every field except
 * the relay status and the transfer list. Among its fixed numbers, 2 000 000.0, 5 000 000 and 3
 * 000 000 appear in the expected texts as the mobile bitrate, the staged bytes and the bytes
 * handed to the PC.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.lanvivex.rivet.relay.RelayService;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public final class RelayNotificationHelperTest {
    private static DownloadState state(RelayState status, List<TransferProgress> transfers) {
        return new DownloadState(true, status, UsbPhase.CONNECTED, null, true, null, NetworkMatch.SEPARATE, false,
                transfers, 2_000_000.0, 0.0, 0L, 5_000_000L, 3_000_000L, 0L, false, false, false, null,
                Collections.emptyList());
    }

    @Test
    public void activeNotificationShowsFirstTransferProgressAndStopAction() {
        // One chunk covers bytes 0 to 2999 with 750 done. 750 of 3000 is a quarter, shown as 250
        // on a scale of 1000.
        TransferProgress job = new TransferProgress("d1", "movie.mkv", 3000L,
                Collections.singletonList(new ChunkProgress(0L, 0L, 2999L, ChunkStatus.DOWNLOADING, 750L, 0, null)),
                false, null, null);
        Notification n = RelayNotificationHelper.buildNotification(RuntimeEnvironment.getApplication(),
                state(RelayState.ACTIVE, Collections.singletonList(job)));
        assertEquals("relay", n.getChannelId());
        assertEquals("RIVET Relay active", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expectation is built with the same formatters, so the test checks only the layout
        // and the order of the parts.
        assertEquals("movie.mkv \u00b7 " + StatusHelpers.formatBitrate(2_000_000.0) + " mobile \u00b7 "
                + StatusHelpers.formatBytes(5_000_000L) + " staged", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1000, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(250, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(1, n.actions.length);
        // Robolectric's shadow reads back the Intent wrapped by the action's PendingIntent, which
        // must target RelayService with the stop action.
        Intent stop = Shadows.shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals("com.lanvivex.rivet.STOP_RELAY", stop.getAction());
        assertEquals(RelayService.class.getName(), stop.getComponent().getClassName());
    }

    @Test
    public void textFollowsStatus() {
        // With no transfers, the text follows the status alone, and READY adds the bytes handed to
        // the PC.
        assertEquals("Waiting for your PC (USB file transfer)", text(RelayState.WAITING_FOR_PC));
        assertEquals("Paused", text(RelayState.PAUSED));
        assertEquals("Ready \u00b7 " + StatusHelpers.formatBytes(3_000_000L) + " handed to PC", text(RelayState.READY));
    }

    private static String text(RelayState status) {
        Notification n = RelayNotificationHelper.buildNotification(RuntimeEnvironment.getApplication(),
                state(status, Collections.emptyList()));
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
