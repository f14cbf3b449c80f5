/*
 * Drives the main screens through their controls inside Robolectric and reads back the visible
 * texts to check where each click lands. One test walks the bottom bar, one follows the settings
 * icon found by its content description, and one seeds spool files and a spooled chunk in the
 * relay's transfer queue before the activity starts. That last test then deletes an orphaned file
 * group and a pending download from the stored-data list. The tab helper relies on the bar being
 * laid out after the page content.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppContainer;
import unnamed.ChunkState;
import unnamed.ChunkStatus;
import unnamed.OnboardingFlag;
import unnamed.RelayDownloader;

@RunWith(RobolectricTestRunner.class)
public final class NavigationTest {
    @Test
    public void bottomBarReachesEveryMainScreenAndBack() {
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.texts(activity).contains("Storage"));

        tab(activity, "Relay");
        assertTrue(Screen.texts(activity).contains("Enable Relay"));
        tab(activity, "Network");
        assertTrue(Screen.texts(activity).contains("Paired PCs"));
        tab(activity, "More");
        assertTrue(Screen.texts(activity).contains("Parallel connections"));
        tab(activity, "Home");
        assertTrue(Screen.texts(activity).contains("No recent activity"));
    }

    @Test
    public void homeSettingsIconOpensSettings() {
        OnboardingFlag.INSTANCE.set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> icons = new ArrayList<>();
        // The icon carries no text, so it is found by content description. The matching view may
        // sit inside the clickable one, hence the walk up to the first ancestor with a click
        // listener.
        activity.getWindow().getDecorView().findViewsWithText(icons, "Settings", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View icon = icons.get(0);
        while (!icon.hasOnClickListeners()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        // Runs pending main-looper work so the new screen is built before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts(activity).contains("Parallel connections"));
    }

    @Test
    public void storedDataListsSpoolFilesByDownloadAndDeletesThem() throws Exception {
        OnboardingFlag.INSTANCE.set(true);
        RelayDownloader queue = AppContainer.relayManager.transferQueue;
        queue.registerDownload(new JSONObject().put("id", "known").put("fileName", "movie.mkv").put("size", 10));
        // A chunk already marked spooled ties known.1 to a registered download, so that file's row
        // is listed as pending rather than orphaned.
        ChunkState staged = new ChunkState(1L, "known", 0L, 4L);
        staged.state = ChunkStatus.SPOOLED;
        queue.downloads.get("known").chunks.put(1L, staged);
        File dir = queue.spoolDir();
        dir.mkdirs();
        // Three files share the prefix left.over and no download has that id: two finished chunks
        // of 700 and 300 bytes and one .part file of 24 bytes. The row sums them to 1024 bytes,
        // shown as 1.0 KB, and counts 2 ready and 1 partial.
        Files.write(new File(dir, "left.over.1").toPath(), new byte[700]);
        Files.write(new File(dir, "left.over.2").toPath(), new byte[300]);
        Files.write(new File(dir, "left.over.3.part").toPath(), new byte[24]);
        Files.write(new File(dir, "known.1").toPath(), new byte[5]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tab(activity, "More");
        List<String> texts = Screen.texts(activity);
        // In the text list a row's label is followed by its size line and then its status, hence
        // the offsets 1 and 2.
        int row = texts.indexOf("left.over");
        assertTrue(texts.get(row + 1).startsWith("1.0 KB \u00b7 2 ready, 1 partial \u00b7 "));
        assertEquals("Orphaned", texts.get(row + 2));
        // The row for known.1 is labelled with its download's file name, movie.mkv.
        assertEquals("Pending transfer", texts.get(texts.indexOf("movie.mkv") + 2));

        // The orphan's own Delete: in the row that holds its label column.
        View orphan = (View) Screen.find(activity.getWindow().getDecorView(), "left.over").getParent().getParent();
        Screen.click(orphan, "Delete");
        assertFalse(Screen.texts(activity).contains("left.over"));
        // Only the registered download's file is left once the orphan's three files are gone.
        assertArrayEquals(new String[] {"known.1"}, dir.list());

        // A pending row's Delete drops the download from the relay too: its chunk released, the worker screen and the PC's report without it.
        Screen.await(() -> !AppContainer.relayManager.state.getValue().transfers.isEmpty());
        Screen.click((View) Screen.find(activity.getWindow().getDecorView(), "movie.mkv").getParent().getParent(), "Delete");
        assertArrayEquals(new String[0], dir.list());
        // The pending row's Delete removes the spool file and the download entry, and moves the
        // staged chunk to RELEASED.
        assertTrue(queue.downloads.isEmpty() && staged.state == ChunkStatus.RELEASED);
        tab(activity, "Home");
        Screen.click(activity, "Transfers");
        Screen.await(() -> Screen.texts(activity).contains("No downloads assigned"));
    }

    // The bar comes last on screen, so its item is the last view that shows the label.
    private static void tab(MainActivity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        // A label such as Home can appear on a card as well as on the bar. The last match is taken
        // and its parent, the bar item, is clicked.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        Screen.click((View) views.get(views.size() - 1).getParent(), label);
    }
}
