/*
 * Robolectric tests that drive the relay's chunk downloader and its status rules against a local
 * MockWebServer, with faked cellular and Wi-Fi networks. setUp fills a 1.6 MB pattern buffer,
 * starts a server that answers Range requests from it, and registers download "f1" pointing at it.
 * Each test then picks budgets with settings(), brings up a worker network with cellular(), and
 * queues chunks with assign(). It then polls the queue's chunk states through count() or
 * Screen.await. The manager, queue and settings are static in AppContainer and shared across
 * tests, so setUp restarts the status loop and tearDown stops the relay.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanvivex.rivet.relay.RelayService;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.JobKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.AppContainer;
import unnamed.Premium;
import unnamed.AppSettings;
import unnamed.ChunkState;
import unnamed.ChunkStatus;
import unnamed.CoroutineLauncher;
import unnamed.DownloadState;
import unnamed.EventLevel;
import unnamed.FileState;
import unnamed.NetworkMatch;
import unnamed.NetworkRequestState;
import unnamed.NetworkType;
import unnamed.OnboardingFlag;
import unnamed.PairedPc;
import unnamed.PairingRecord;
import unnamed.PcInfo;
import unnamed.RelayDownloader;
import unnamed.RelayManager;
import unnamed.RelayState;
import unnamed.UsbPhase;
import unnamed.UsbPoller;

@RunWith(RobolectricTestRunner.class)
public final class RelayRunTest {
    /**
     * Deterministic byte pattern, so a spooled file can be checked byte for byte against the same
     * offsets of this array.
     */
    private final byte[] data = new byte[1_600_000];
    /**
     * Plays the file host: it returns slices of data for Range requests, or failures chosen by
     * mode.
     */
    private final MockWebServer files = new MockWebServer();
    /**
     * Counts every request the server gets in all modes, so a test can prove a chunk was never
     * requested or that the first request is the one to fail.
     */
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Server behaviour: "range" (206 slices), "fail-once" (a 500 on the first request only),
     * "expired" (a 403 on the original path) or "full" (a 200 with the whole file, ignoring
     * Range).
     */
    private String mode = "range";
    private RelayDownloader queue;

    @Before
    public void setUp() throws Exception {
        // Earlier apps' loops share the static scope; only this app's status loop runs (no sign-in loop).
        JobKt.cancelChildren(AppContainer.scope.getCoroutineContext(), null);
        CoroutineLauncher.launch(AppContainer.scope, null, new UsbPoller(AppContainer.relayManager, null, 2), 3);
        // Mixing in i >> 9 keeps the pattern from repeating with a short period, so a chunk taken
        // from the wrong offset fails the array comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + (i >> 9));
        files.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Counted before any mode check, so failed and full responses also count as
                // served.
                int n = served.incrementAndGet();
                if (mode.equals("fail-once") && n == 1) return new MockResponse().setResponseCode(500);
                // getPath includes the query, so only the first URL gets 403; the refreshed
                // "/a.bin?fresh" falls through to the range branch.
                if (mode.equals("expired") && r.getPath().equals("/a.bin")) return new MockResponse().setResponseCode(403);
                // A plain 200 with the entire body is what a source without range support sends;
                // the downloader must reject it instead of spooling it.
                if (mode.equals("full")) return new MockResponse().setBody(new Buffer().write(data));
                // The header looks like "bytes=200000-299999": substring(6) drops "bytes=", giving
                // a = 200000 and b = 299999, an inclusive range of b - a + 1 = 100000 bytes.
                String[] range = r.getHeader("Range").substring(6).split("-");
                int a = Integer.parseInt(range[0]), b = Integer.parseInt(range[1]);
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + a + "-" + b + "/" + data.length)
                        .setBody(new Buffer().write(data, a, b - a + 1)).throttleBody(32_768, 20, TimeUnit.MILLISECONDS);
            }
        });
        // Port 0 picks a free port; files.url() then builds URLs with the real port.
        files.start(InetAddress.getByName("127.0.0.1"), 0);
        queue = AppContainer.relayManager().transferQueue;
        // Manifest with no chunks yet: chunks arrive only through assign(), just as the PC hands
        // them out.
        queue.registerDownload(new JSONObject().put("id", "f1").put("fileName", "a.bin").put("size", data.length)
                .put("url", files.url("/a.bin").toString()));
    }

    @After
    public void tearDown() throws Exception {
        // Stops the shared relay so queued work and spool files from this test don't leak into the
        // next.
        AppContainer.relayManager().stop();
        files.shutdown();
    }

    @Test
    public void assignedChunksAreFetchedByRangeOverTheWorkerNetworkIntoTheSpool() throws Exception {
        // No data budget, a 1024 MB spool and at most two connections.
        settings(0, 1024, 2);
        cellular();
        // Four 100 000-byte chunks; for i = 2 the range is 200000..299999, which is what file
        // "f1.2" is checked against below.
        for (int i = 0; i < 4; i++) assign(i, i * 100_000, i * 100_000 + 99_999);
        int peak = 0;
        long end = System.currentTimeMillis() + 10_000;
        // Samples DOWNLOADING every 5 ms until all four are spooled or 10 s pass; the peak must
        // reach but never exceed the two-connection limit.
        while (count(ChunkStatus.SPOOLED) < 4 && System.currentTimeMillis() < end) {
            peak = Math.max(peak, count(ChunkStatus.DOWNLOADING));
            Thread.sleep(5);
        }
        assertEquals(4, count(ChunkStatus.SPOOLED));
        assertEquals(2, peak);
        FileState file = queue.downloads.get("f1");
        assertTrue(file.finished);
        assertEquals(NetworkType.CELLULAR, file.transport);
        // All 400 000 bytes went over the cellular worker network, so the total, the cellular
        // counter and the spool's disk usage agree.
        assertEquals(400_000L, queue.totalBytes.get());
        assertEquals(400_000L, queue.cellularBytes.get());
        assertEquals(400_000L, queue.diskUsage());
        // Spool files are named "<download id>.<chunk id>".
        File spooled = new File(queue.spoolDir(), "f1.2");
        assertArrayEquals(Arrays.copyOfRange(data, 200_000, 300_000), Files.readAllBytes(spooled.toPath()));
        assertTrue(queue.throughput > 0);

        // The PC's ack frees the chunk and its spool file.
        ChunkState chunk = file.chunks.get(2L);
        queue.removeChunk("f1", 2L);
        assertEquals(ChunkStatus.RELEASED, chunk.state);
        assertFalse(spooled.exists());
        // Disk usage drops by exactly that chunk's 100 000 bytes.
        assertEquals(300_000L, queue.diskUsage());
    }

    @Test
    public void dataBudgetStopsNewWorkAndTheSpoolBudgetHoldsChunksBack() throws Exception {
        // Data budget 1 MB: the third 400 KB chunk crosses it, the fourth never starts.
        settings(1, 1024, 1);
        cellular();
        // 400 000-byte chunks: after two, 800 000 bytes are used, below 1 MB; the third pushes
        // past it.
        for (int i = 0; i < 4; i++) assign(i, i * 400_000, i * 400_000 + 399_999);
        Screen.await(() -> count(ChunkStatus.SPOOLED) == 3 && queue.budgetExceeded);
        // Leaves time for a wrong fourth start to show up before counting.
        Thread.sleep(600);
        assertEquals(1, count(ChunkStatus.QUEUED));
        // Only three requests reached the server, so the fourth chunk was never fetched, not
        // merely left unspooled.
        assertEquals(3, served.get());
        assertTrue(AppContainer.relayManager().getBlockingReasons().contains("data_budget_reached"));
        // Clears the first scenario before reusing the same queue and download id.
        AppContainer.relayManager().stop();

        // Spool 1 MB: two 400 KB chunks fit, the third waits until the PC acks one.
        settings(0, 1, 3);
        served.set(0);
        // Registers "f1" again after the stop, with just id and url.
        queue.registerDownload(new JSONObject().put("id", "f1").put("url", files.url("/a.bin").toString()));
        cellular();
        for (int i = 0; i < 3; i++) assign(i, i * 400_000, i * 400_000 + 399_999);
        // 800 000 bytes fit in the spool; a third chunk would take it to 1 200 000, so it stays
        // QUEUED even with a free connection.
        Screen.await(() -> count(ChunkStatus.SPOOLED) == 2);
        Thread.sleep(600);
        assertEquals(1, count(ChunkStatus.QUEUED));
        for (ChunkState c : queue.downloads.get("f1").chunks.values()) {
            if (c.state == ChunkStatus.SPOOLED) {
                // Acking one spooled chunk frees 400 000 bytes, which lets the held chunk start
                // and spool.
                queue.removeChunk("f1", c.id);
                break;
            }
        }
        Screen.await(() -> count(ChunkStatus.SPOOLED) == 2 && count(ChunkStatus.QUEUED) == 0);
    }

    @Test
    public void failedRequestsAreRetriedExpiredLinksRefreshedAndSourcesWithoutRangesFail() throws Exception {
        // Data budget off and one connection, so each case below runs alone.
        settings(0, 1024, 1);
        cellular();
        mode = "fail-once";
        assign(0, 0, 9_999);
        Screen.await(() -> count(ChunkStatus.SPOOLED) == 1);
        // The 500 from the first request is counted as exactly one retry before the chunk
        // succeeded.
        assertEquals(1, queue.downloads.get("f1").chunks.get(0L).retries);

        // An expired link waits for the PC's refreshed manifest.
        mode = "expired";
        // Chunk id 2 is used so that id 1 is still free for the "full" case below.
        assign(2, 20_000, 29_999);
        // A 403 is treated as an expired link: the chunk records one refresh and waits instead of
        // failing.
        Screen.await(() -> queue.downloads.get("f1").chunks.get(2L).refreshes == 1);
        // Re-registering the same id with a new URL stands for the PC's refreshed manifest; the
        // waiting chunk resumes from it.
        queue.registerDownload(new JSONObject().put("id", "f1").put("url", files.url("/a.bin?fresh").toString()));
        Screen.await(() -> count(ChunkStatus.SPOOLED) == 2);

        mode = "full";
        assign(1, 10_000, 19_999);
        // A 200 without range support fails the whole download with code "range_unsupported",
        // while the chunk itself goes back to QUEUED.
        Screen.await(() -> queue.failures.containsKey("f1"));
        assertEquals("range_unsupported", queue.failures.get("f1").code);
        assertEquals(ChunkStatus.QUEUED, queue.downloads.get("f1").chunks.get(1L).state);
    }

    @Test
    public void enableStartsTheServiceAndWorkerNetworkAndStopEndsIt() throws Exception {
        OnboardingFlag.INSTANCE.set(true);
        // Signs in with Premium first, since enabling without it leaves the relay off, as
        // RelayScreenTest shows.
        BackendServer backend = BackendServer.start(RuntimeEnvironment.getApplication());
        signInWithPremium(backend);
        backend.stop();
        RelayManager m = AppContainer.relayManager();
        // Four events before enabling, so Recent activity later has seven events to choose its
        // five from.
        for (int i = 1; i <= 4; i++) m.logEvent("Earlier " + i, EventLevel.INFO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.click(activity, "Relay");
        Screen.click(activity, "Enable Relay");
        assertTrue(m.state.getValue().enabled);
        // Enabling asks for the notification permission before the foreground service posts its
        // notification.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric only records started services, so the intent is captured here and delivered
        // by hand below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RelayService.class.getName(), started.getComponent().getClassName());
        assertEquals(NetworkRequestState.REQUESTING, AppContainer.mobileWake().snapshot.getValue().requestState);

        // Runs onCreate and onStartCommand with flags 0 and start id 1 on the recorded intent.
        RelayService service = Robolectric.buildService(RelayService.class, started).create().startCommand(0, 1).get();
        assertTrue(RelayService.running);
        assertEquals(47, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("relay", shadowOf(service).getLastForegroundNotification().getChannelId());

        // With a PC on USB and work queued the relay is ACTIVE and holds the wake lock (keepAwake is on).
        cellular();
        // A saved pairing plus a known peer for the same PC id counts as the PC being reachable;
        // with file transfer on and a chunk queued the relay becomes ACTIVE.
        AppContainer.auth().savePairings(Collections.singletonList(new PairedPc("pc-desk-0001", "Desk PC", "p1", "AAAA", 1L, 1L)));
        m.getKnownPeers().put("pc-desk-0001", "Desk PC");
        m.setFileTransfer(true);
        assign(0, 0, 9_999);
        Screen.await(() -> m.state.getValue().status == RelayState.ACTIVE && RelayService.wakeLock != null && RelayService.wakeLock.isHeld());
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The ongoing notification's text starts with the current file name followed by a middle
        // dot.
        Screen.await(() -> shadowOf(nm).getNotification(47) != null
                && shadowOf(nm).getNotification(47).extras.getCharSequence("android.text").toString().startsWith("a.bin \u00b7"));

        // The notification's own Stop action pauses: the relay screen shows it and the event is logged.
        shadowOf(nm).getNotification(47).actions[0].actionIntent.send();
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Delivers that intent as start id 2; handling it pauses the queue.
        Robolectric.buildService(RelayService.class, stop).create().startCommand(0, 2);
        assertTrue(queue.paused);
        // The event list is newest first, so index 0 is the pause.
        assertEquals("Downloads paused", m.state.getValue().events.get(0).message);
        // Pausing releases the wake lock, and the Relay screen shows "Paused".
        Screen.await(() -> m.state.getValue().status == RelayState.PAUSED && !RelayService.wakeLock.isHeld()
                && Screen.texts(activity).contains("Paused"));

        Screen.click(activity, "Stop Relay");
        assertFalse(m.state.getValue().enabled);
        assertEquals(RelayState.OFF, m.state.getValue().status);
        // Stopping the relay clears every registered download as well as turning it off.
        assertTrue(queue.downloads.isEmpty());
        assertEquals(RelayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // Home's Recent activity: the five newest of the seven events, newest on top.
        Screen.click(activity, "Home");
        java.util.List<String> texts = Screen.texts(activity);
        int top = texts.indexOf("Recent activity") + 1;
        // Takes the five rows after the header and keeps only the text after each row's first
        // double space, leaving the event message.
        String[] shown = texts.subList(top, top + 5).stream().map(t -> t.substring(t.indexOf("  ") + 2)).toArray(String[]::new);
        // Seven events in all: four earlier, then enabled, paused and stopped; the two oldest fall
        // off and the newest is first.
        assertArrayEquals(new String[] {"Relay stopped", "Downloads paused", "Relay enabled", "Earlier 4", "Earlier 3"}, shown);
    }

    @Test
    public void statusAndBlockingReasonsFollowTheFirstMatchingRule() throws Exception {
        RelayManager m = AppContainer.relayManager();
        // Disabled: OFF, but a PREMIUM_REQUIRED from a refused enable is kept.
        expect(m, RelayState.OFF);
        // Signed out and disabled, the reasons list starts with relay_disabled, then
        // premium_required.
        assertEquals(Arrays.asList("relay_disabled", "premium_required"), m.getBlockingReasons().subList(0, 2));
        setStatus(m, false, RelayState.PREMIUM_REQUIRED);
        // Waits past a status-loop pass to prove the loop keeps PREMIUM_REQUIRED while disabled
        // instead of resetting it to OFF.
        Thread.sleep(600);
        assertEquals(RelayState.PREMIUM_REQUIRED, m.state.getValue().status);
        // Enabled without Premium: the loop itself must arrive at PREMIUM_REQUIRED.
        setStatus(m, true, RelayState.OFF);
        expect(m, RelayState.PREMIUM_REQUIRED);

        BackendServer backend = BackendServer.start(RuntimeEnvironment.getApplication());
        signInWithPremium(backend);
        backend.stop();
        // Premium now, but no worker network has been requested yet.
        expect(m, RelayState.NO_MOBILE_DATA);
        assertEquals(NetworkMatch.NO_NETWORK, m.state.getValue().networkMatch);
        AppContainer.mobileWake().start(true);
        // Requesting the network moves to VALIDATING_NETWORK until a network is actually
        // available.
        expect(m, RelayState.VALIDATING_NETWORK);
        // One network reason, the most specific first.
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Airplane mode and mobile data off together, yet only airplane_mode is reported; each
        // publish() pushes a fresh snapshot to the status loop.
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 1);
        shadowOf(tm).setDataEnabled(false);
        AppContainer.mobileWake().publish();
        assertEquals(Arrays.asList("airplane_mode"), m.getBlockingReasons());
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0);
        AppContainer.mobileWake().publish();
        assertEquals(Arrays.asList("mobile_data_disabled"), m.getBlockingReasons());
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AppContainer.mobileWake().publish();
        assertEquals(Arrays.asList("no_sim"), m.getBlockingReasons());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        AppContainer.mobileWake().publish();
        // With the SIM ready and data on, the only thing missing is the worker network itself.
        assertEquals(Arrays.asList("no_worker_network"), m.getBlockingReasons());

        cellular();
        // A pending pairing record puts the relay in AUTHENTICATING, before any USB state is
        // considered.
        m.pairing = new PairingRecord("pc-desk-0001", "Desk PC", new byte[32], "p1");
        expect(m, RelayState.AUTHENTICATING);
        assertEquals(UsbPhase.PAIRING, m.state.getValue().usb);
        m.pairing = null;
        // A cable with no known PC: WAITING_FOR_PC, and with no PC info the network match is
        // UNKNOWN.
        m.setUsbConnected(true);
        expect(m, RelayState.WAITING_FOR_PC);
        assertEquals(UsbPhase.CABLE_ONLY, m.state.getValue().usb);
        assertEquals(NetworkMatch.UNKNOWN, m.state.getValue().networkMatch);
        m.setFileTransfer(true);
        Screen.await(() -> m.state.getValue().usb == UsbPhase.FILE_TRANSFER);
        // File transfer alone changes the USB phase but still leaves the relay waiting for the PC.
        assertEquals(RelayState.WAITING_FOR_PC, m.state.getValue().status);

        AppContainer.auth().savePairings(Collections.singletonList(new PairedPc("pc-desk-0001", "Desk PC", "p1", "AAAA", 1L, 1L)));
        m.getKnownPeers().put("pc-desk-0001", "Desk PC");
        // Pairing plus known peer makes it READY; the PC counts as on a SEPARATE network from the
        // cellular worker.
        expect(m, RelayState.READY);
        assertEquals(UsbPhase.CONNECTED, m.state.getValue().usb);
        assertEquals(NetworkMatch.SEPARATE, m.state.getValue().networkMatch);
        assertTrue(m.getBlockingReasons().isEmpty());

        // Without cellularOnly the default Wi-Fi serves; behind the PC's gateway it likely shares the PC's connection: the user must confirm.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A Wi-Fi network whose default route goes through 192.168.1.1.
        Network wifi = ShadowNetwork.newInstance(9);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(wifi, caps);
        LinkProperties link = new LinkProperties();
        link.addRoute(new RouteInfo(new IpPrefix("0.0.0.0/0"), InetAddress.getByName("192.168.1.1"), null, RouteInfo.RTN_UNICAST));
        shadowOf(cm).setLinkProperties(wifi, link);
        // Drops the cellular request and announces Wi-Fi to every registered callback before
        // starting again with false.
        AppContainer.mobileWake().release();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onAvailable(wifi);
        AppContainer.mobileWake().start(false);
        m.state.setValue(DownloadState.copy(m.state.getValue(), false, null, null, null, false,
                new PcInfo("pc-desk-0001", "Desk PC", "wifi", "192.168.1.1", null), null, false, null,
                0.0, 0.0, 0L, 0L, 0L, 0L, false, false, false, null, null, 1048543));
        expect(m, RelayState.NEEDS_CONFIRMATION);
        assertEquals(NetworkMatch.LIKELY_SAME, m.state.getValue().networkMatch);
        assertEquals(Arrays.asList("same_network_unconfirmed"), m.getBlockingReasons());
        m.state.setValue(DownloadState.copy(m.state.getValue(), false, null, null, null, false,
                new PcInfo("pc-desk-0001", "Desk PC", "wifi", "192.168.1.1", "10.9.9.0/24"), null, false, null,
                0.0, 0.0, 0L, 0L, 0L, 0L, false, false, false, null, null, 1048543));
        expect(m, RelayState.READY);
        assertEquals(NetworkMatch.UNCERTAIN, m.state.getValue().networkMatch);

        // Both a stopping queue and a paused queue show as PAUSED, but only the paused one is
        // reported as paused_on_phone.
        queue.stopping = true;
        expect(m, RelayState.PAUSED);
        queue.stopping = false;
        queue.paused = true;
        expect(m, RelayState.PAUSED);
        assertEquals(Arrays.asList("paused_on_phone"), m.getBlockingReasons());
    }

    /**
     * Overwrites only enabled and status on a copy of the current state; the status loop may then
     * replace the status.
     */
    private static void setStatus(RelayManager m, boolean enabled, RelayState status) {
        m.state.setValue(DownloadState.copy(m.state.getValue(), enabled, status, null, null, false, null, null, false, null,
                0.0, 0.0, 0L, 0L, 0L, 0L, false, false, false, null, null, 1048572));
    }

    /**
     * Polls with Screen.await until the status loop reaches the given status.
     */
    private static void expect(RelayManager m, RelayState status) throws Exception {
        Screen.await(() -> m.state.getValue().status == status);
    }

    private void assign(long id, long start, long end) throws Exception {
        // end is inclusive, matching the Range header the downloader sends.
        queue.enqueueChunk(new JSONObject().put("dl", "f1").put("id", id).put("start", start).put("end", end));
    }

    /**
     * Counts chunks of "f1" in the given state; gives 0 when "f1" isn't registered, as after a
     * stop.
     */
    private int count(ChunkStatus status) {
        FileState file = queue.downloads.get("f1");
        int n = 0;
        if (file != null) for (ChunkState c : file.chunks.values()) if (c.state == status) n++;
        return n;
    }

    // Signs in an account that the backend stand-in's own call granted Premium; returns its user id.
    static String signInWithPremium(BackendServer backend) throws Exception {
        String userId = backend.addAccount("pat@example.com", "secret1", "Pat");
        // Premium expires 30 days from now, so it is still active for the whole test.
        backend.grantPremium("pat@example.com", Instant.now().plus(Duration.ofDays(30)));
        // runBlocking passes its continuation c into the suspend signIn, so Java blocks until
        // sign-in returns.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> AppContainer.auth().signIn("pat@example.com", "secret1", c));
        // Billing state updates after sign-in, so this waits until it turns Premium.
        Screen.await(() -> AppContainer.billing().state.getValue() instanceof Premium);
        return userId;
    }

    static void settings(int dataBudgetMb, int spoolBudgetMb, int maxConnections) {
        AppSettings s = AppContainer.settings().current();
        // Rebuilds AppSettings, replacing only data budget, spool budget and connection count and
        // copying every other field from the current settings.
        AppContainer.settings().mutableState.setValue(new AppSettings(s.onboardingDone, s.theme, s.cellularOnly,
                dataBudgetMb, spoolBudgetMb, maxConnections, s.notifications, s.adbFallback, s.keepAwake));
    }

    // Brings up a cellular worker network, as Android answers the relay's network request.
    static void cellular() {
        // Starting the request first registers the callbacks that the onAvailable calls below
        // reach.
        AppContainer.mobileWake().start(true);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Network 7, with cellular transport and the INTERNET capability.
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
    }
}
