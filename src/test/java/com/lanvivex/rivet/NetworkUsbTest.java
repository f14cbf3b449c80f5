/*
 * Tests how the network monitor's snapshot and the relay manager's state follow platform
 * callbacks, telephony settings, USB broadcasts and stored settings, and how the relay and network
 * screens word each case. setUp records the callbacks registered on the ConnectivityManager before
 * any test acts. Any callback registered later is treated as the monitor's cellular request, and
 * tests drive it by hand with onAvailable, onLost or onUnavailable. Tests that need the relay
 * enabled sign in with premium through a local backend server and then write the relay state
 * directly. seePc injects a paired, visible PC the same way, so no PC runs on the relay channel.
 */
package com.lanvivex.rivet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import backend.BackendServer;
import kotlinx.coroutines.CompletableDeferredKt;
import unnamed.AppContainer;
import unnamed.CellularEvent;
import unnamed.DownloadState;
import unnamed.NetworkMatch;
import unnamed.NetworkMonitor;
import unnamed.NetworkRequestState;
import unnamed.NetworkSnapshot;
import unnamed.NetworkType;
import unnamed.OnboardingFlag;
import unnamed.PairedPc;
import unnamed.PairingPrompt;
import unnamed.PcInfo;
import unnamed.ReflectiveGetter;
import unnamed.RelayManager;
import unnamed.RelayState;
import unnamed.UsbPhase;
import unnamed.UserAccount;

// Network, USB, same-network check and settings; Robolectric's shadows play the radio, the SIM and the cable.
@RunWith(RobolectricTestRunner.class)
public final class NetworkUsbTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ConnectivityManager cm;
    private TelephonyManager tm;
    private NetworkMonitor monitor;
    private RelayManager relay;
    /**
     * Callbacks present at setUp. requestCallback picks out the cellular request because it is
     * absent from this set.
     */
    private Set<ConnectivityManager.NetworkCallback> platform;

    @Before
    public void setUp() {
        OnboardingFlag.INSTANCE.set(true);
        // Each test starts signed in as user-1.
        AppContainer.auth().currentUser.setValue(new UserAccount("user-1", "Test"));
        cm = app.getSystemService(ConnectivityManager.class);
        tm = app.getSystemService(TelephonyManager.class);
        // A ready SIM with mobile data on is the baseline; tests switch these off to produce each
        // blocking reason.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setDataEnabled(true);
        monitor = AppContainer.mobileWake();
        relay = AppContainer.relayManager();
        // RivetApp's two callbacks: internet-capable networks and the default network.
        platform = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
    }

    @Test
    public void snapshotFollowsPlatformAndCellularRequest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(tm).setNetworkOperatorName("Carrier");
        shadowOf(tm).setSignalStrength(new SignalStrength());
        Network wifi = network(100, NetworkCapabilities.TRANSPORT_WIFI, true);
        // Every recorded callback receives the network, as the platform would report one Wi-Fi
        // network that is both internet-capable and the default.
        for (ConnectivityManager.NetworkCallback cb : platform) cb.onAvailable(wifi);
        NetworkSnapshot n = monitor.snapshot.getValue();
        assertEquals(NetworkType.WIFI, n.activeNetwork.transport);
        assertTrue(n.activeNetwork.validated);
        assertFalse(n.activeNetwork.metered);
        assertEquals("192.168.1.1", n.wifiNetwork.lanId);
        assertEquals("192.168.1.0/24", n.wifiNetwork.lanDetail);
        assertNull(n.workerNetwork);
        assertEquals("Carrier", n.operatorName);
        // A default-constructed SignalStrength is expected to read as level 0.
        assertEquals(Integer.valueOf(0), n.signalLevel);
        assertEquals(Boolean.TRUE, n.mobileDataEnabled);
        assertTrue(n.hasSim);

        enableWithPremium();
        // Starting with true registers the cellular request. Until a network arrives, the request
        // is REQUESTING and the relay shows validating.
        monitor.start(true);
        assertEquals(NetworkRequestState.REQUESTING, monitor.snapshot.getValue().requestState);
        Screen.await(() -> relay.state.getValue().status == RelayState.VALIDATING_NETWORK);
        Screen.click(activity, "Relay");
        assertTrue(Screen.texts(activity).contains("Validating network"));

        ConnectivityManager.NetworkCallback request = requestCallback();
        // With home false the capabilities lack NOT_METERED and NOT_ROAMING, so the cellular
        // network must read as metered and roaming.
        Network cell = network(101, NetworkCapabilities.TRANSPORT_CELLULAR, false);
        request.onAvailable(cell);
        n = monitor.snapshot.getValue();
        assertEquals(NetworkRequestState.ACTIVE, n.requestState);
        assertEquals(CellularEvent.AVAILABLE, n.cellularEvent);
        assertEquals(NetworkType.CELLULAR, n.workerNetwork.transport);
        assertTrue(n.workerNetwork.metered && n.workerNetwork.roaming);
        // Once the request is served, the worker network and the cellular network are the same
        // value.
        assertEquals(n.workerNetwork, n.cellularNetwork);
        Screen.await(() -> relay.state.getValue().status == RelayState.WAITING_FOR_PC);

        // Airplane mode takes the cellular network away; the request waits for it to return.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // The loss reaches only the request's callback; the platform callbacks still see Wi-Fi.
        request.onLost(cell);
        n = monitor.snapshot.getValue();
        assertTrue(n.airplaneMode);
        assertEquals(NetworkRequestState.FAILED, n.requestState);
        assertEquals(CellularEvent.LOST, n.cellularEvent);
        assertNull(n.workerNetwork);

        monitor.release();
        // release unregisters the request, so the shadow no longer lists its callback and the
        // request state returns to IDLE.
        assertFalse(shadowOf(cm).getNetworkCallbacks().contains(request));
        assertEquals(NetworkRequestState.IDLE, monitor.snapshot.getValue().requestState);
        // With no request and airplane mode still on, the relay falls to NO_MOBILE_DATA and the
        // screen gives the airplane-mode hint.
        Screen.await(() -> relay.state.getValue().status == RelayState.NO_MOBILE_DATA);
        Screen.await(() -> Screen.texts(activity).contains("Airplane mode is on. Turn it off to use mobile data."));
        Screen.click(activity, "Mobile data settings");
        // The mobile data settings button opens the system internet connectivity panel.
        assertEquals("android.settings.panel.action.INTERNET_CONNECTIVITY", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void networkReasonsNameTheMostSpecificCause() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        shadowOf(tm).setDataEnabled(false);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // No callback fires for these setting changes, so the test calls publish to push a fresh
        // snapshot before reading the reasons.
        monitor.publish();
        assertTrue(relay.getBlockingReasons().contains("airplane_mode"));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        monitor.publish();
        assertTrue(relay.getBlockingReasons().contains("mobile_data_disabled"));
        shadowOf(tm).setDataEnabled(true);
        monitor.publish();
        assertTrue(relay.getBlockingReasons().contains("no_sim"));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        monitor.publish();
        assertTrue(relay.getBlockingReasons().contains("no_worker_network"));
        // With a worker network no network reason is given.
        monitor.start(true);
        Network cell = network(102, NetworkCapabilities.TRANSPORT_CELLULAR, true);
        requestCallback().onAvailable(cell);
        // Other blocking reasons may remain; only no_worker_network and no_sim must be gone.
        assertFalse(relay.getBlockingReasons().stream().anyMatch(r -> r.equals("no_worker_network") || r.equals("no_sim")));
    }

    @Test
    public void mobileDataUnavailableNamesItsCause() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        enableWithPremium();
        monitor.start(true);
        Screen.click(activity, "Relay");
        Screen.await(() -> Screen.texts(activity).contains("Validating network"));
        // Android gives up on the request (its timeout) and drops it; the most specific cause shows.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        shadowOf(tm).setDataEnabled(false);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ConnectivityManager.NetworkCallback request = requestCallback();
        request.onUnavailable();
        cm.unregisterNetworkCallback(request);
        // With all three causes present the airplane hint wins. Each later publish follows the
        // removal of one cause, and the next hint in priority order shows.
        Screen.await(() -> Screen.texts(activity).contains("Airplane mode is on. Turn it off to use mobile data."));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        monitor.publish();
        Screen.await(() -> Screen.texts(activity).contains("Mobile data is turned off. Enable it in your phone's settings."));
        shadowOf(tm).setDataEnabled(true);
        monitor.publish();
        Screen.await(() -> Screen.texts(activity).contains("No SIM or cellular service available."));

        // Retry asks again; a lost network shows as lost until it returns.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Retry registers a new request. That is why requestCallback is looked up again for each
        // later call instead of keeping the old callback.
        Screen.click(activity, "Retry");
        Screen.await(() -> Screen.texts(activity).contains("Validating network"));
        Network cell = network(105, NetworkCapabilities.TRANSPORT_CELLULAR, false);
        requestCallback().onAvailable(cell);
        Screen.await(() -> relay.state.getValue().status == RelayState.WAITING_FOR_PC);
        requestCallback().onLost(cell);
        // After onLost the status leaves WAITING_FOR_PC and the lost-connection text shows. A
        // second onAvailable on the same callback brings the status back.
        Screen.await(() -> Screen.texts(activity).contains("The cellular connection was lost. Retrying when it returns."));
        requestCallback().onAvailable(cell);
        Screen.await(() -> relay.state.getValue().status == RelayState.WAITING_FOR_PC);
    }

    @Test
    public void usbBroadcastsDrivePhaseAndHint() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.click(activity, "USB");
        Network wifi = network(104, NetworkCapabilities.TRANSPORT_WIFI, true);
        for (ConnectivityManager.NetworkCallback cb : platform) cb.onAvailable(wifi);
        // Waiting for the subnet to show confirms that the screen has taken in the Wi-Fi network
        // before the USB broadcasts start.
        Screen.await(() -> Screen.texts(activity).contains("192.168.1.0/24"));
        // A connected cable with no function extra counts as charging only; a ptp or mtp extra
        // marks file transfer. Sticky broadcasts keep the last intent for receivers registered
        // later.
        app.sendStickyBroadcast(usb(true, null));
        Screen.await(() -> relay.state.getValue().usb == UsbPhase.CABLE_ONLY);
        Screen.await(() -> Screen.texts(activity).contains(
                "Cable in charging mode. Pull down the notification shade, tap the USB notification and choose File transfer."));
        app.sendStickyBroadcast(usb(true, "ptp"));
        Screen.await(() -> relay.state.getValue().usb == UsbPhase.FILE_TRANSFER);
        Screen.await(() -> Screen.texts(activity).contains("USB file transfer on. Waiting for RIVET on your PC\u2026"));
        // A PC seen on the channel with no LAN ids still moves the USB phase to CONNECTED.
        seePc(null, null);
        Screen.await(() -> relay.state.getValue().usb == UsbPhase.CONNECTED);
        Screen.await(() -> Screen.texts(activity).contains("Connected to Desk PC over USB."));
        // A pending pairing prompt takes the phase to PAIRING. The prompt is cleared before the
        // disconnect broadcast, after which the phase must read NO_USB.
        relay.getPairingRequest().setValue(new PairingPrompt("Desk PC", "123456", CompletableDeferredKt.CompletableDeferred(null)));
        Screen.await(() -> relay.state.getValue().usb == UsbPhase.PAIRING);
        relay.getPairingRequest().setValue(null);
        // Even with the mtp extra present, connected false drops the phase to NO_USB.
        app.sendStickyBroadcast(usb(false, "mtp"));
        Screen.await(() -> relay.state.getValue().usb == UsbPhase.NO_USB);
    }

    @Test
    public void sameLanAsPcNeedsConfirmation() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Network wifi = network(103, NetworkCapabilities.TRANSPORT_WIFI, true);
        for (ConnectivityManager.NetworkCallback cb : platform) cb.onAvailable(wifi);
        enableWithPremium();
        monitor.start(true);
        app.sendStickyBroadcast(usb(true, "mtp"));
        // Until the PC reports its LAN, the match is NO_NETWORK.
        Screen.await(() -> relay.state.getValue().networkMatch == NetworkMatch.NO_NETWORK);
        // "Cellular only" turned off while relaying: Wi-Fi may serve the worker at once.
        new ReflectiveGetter(17).invoke(Boolean.FALSE);
        // With cellular only switched off, the Wi-Fi network becomes the worker network, so the
        // phone's LAN can be compared with the PC's.
        assertEquals(NetworkType.WIFI, monitor.snapshot.getValue().workerNetwork.transport);
        // The PC reports the same gateway and subnet as the phone's Wi-Fi from network(). The
        // match becomes LIKELY_SAME, and relaying waits for the user to confirm.
        seePc("192.168.1.1", "192.168.1.0/24");
        Screen.await(() -> relay.state.getValue().status == RelayState.NEEDS_CONFIRMATION);
        assertEquals(NetworkMatch.LIKELY_SAME, relay.state.getValue().networkMatch);
        assertTrue(relay.getBlockingReasons().contains("same_network_unconfirmed"));

        Screen.click(activity, "Relay");
        assertTrue(Screen.texts(activity).contains("Confirm network"));
        // Continuing anyway sets confirmedSameNetwork, after which the status must reach READY.
        Screen.click(activity, "Continue anyway");
        assertTrue(relay.state.getValue().confirmedSameNetwork);
        Screen.await(() -> relay.state.getValue().status == RelayState.READY);

        // Same gateway but another subnet: not known to be the same, nor separate.
        seePc("192.168.1.1", "10.0.0.0/8");
        Screen.await(() -> relay.state.getValue().networkMatch == NetworkMatch.UNCERTAIN);
    }

    @Test
    public void settingsControlsStoreAndSurviveRestart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The storage card on home opens the settings.
        Screen.click(Screen.storageCard(activity));
        // Each control moves one setting off its default. The results are cellular only off, 4
        // connections, a 1 GB data budget stored as 1024 MB, a 512 MB spool budget, and keep-awake
        // and notifications off. The three toggles all end false, so they start on.
        toggle(activity, "Cellular only");
        Screen.click(activity, "4");
        Screen.click(activity, "1 GB");
        Screen.click(activity, "512 MB");
        toggle(activity, "Keep CPU awake while downloading");
        toggle(activity, "Relay notification updates");
        assertStored(false, 4, 1024, 512, false, false);
        // The defaults 0 and true make these reads fail if the keys were never written to the
        // rivet_settings prefs.
        assertEquals(1024, app.getSharedPreferences("rivet_settings", 0).getInt("dataBudgetMb", 0));
        assertFalse(app.getSharedPreferences("rivet_settings", 0).getBoolean("keepAwake", true));
        Screen.click(activity, "Battery optimisation");
        // The battery row opens the system list of battery optimisation exemptions.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // A restart reads them back from the prefs.
        app.onCreate();
        assertStored(false, 4, 1024, 512, false, false);
    }

    private static void assertStored(boolean cellularOnly, int connections, int budget, int spool, boolean awake, boolean notify) {
        // What the relay (keepAwake, notifications) and the downloader (the rest) read on their next step.
        unnamed.AppSettings s = AppContainer.settings().current();
        assertEquals(cellularOnly, s.cellularOnly);
        assertEquals(connections, s.maxConnections);
        assertEquals(budget, s.dataBudgetMb);
        assertEquals(spool, s.spoolBudgetMb);
        assertEquals(awake, s.keepAwake);
        assertEquals(notify, s.notifications);
    }

    // The stand-in stops after the sign-in: these tests play no PC on the relay channel.
    private void enableWithPremium() throws Exception {
        BackendServer backend = BackendServer.start(app);
        // The premium sign-in reuses RelayRunTest's helper against this server before it stops.
        RelayRunTest.signInWithPremium(backend);
        backend.stop();
        DownloadState s = relay.state.getValue();
        // The arguments follow DownloadState.copy's parameter order, so any field added to or
        // moved in DownloadState changes this call and the one in seePc.
        relay.state.setValue(DownloadState.copy(s, true, null, null, null, false, null, null, false, null, 0.0, 0.0,
                0L, 0L, 0L, 0L, false, false, false, null, null, 1048574));
    }

    // The PC is paired and seen on the channel, with the LAN ids its last sync reported.
    private void seePc(String gateway, String subnet) {
        // The saved pairing, the known-peers entry and the PcInfo in the state all use the id
        // pc-12345678 and the name Desk PC, which the screens show.
        AppContainer.auth().savePairings(Collections.singletonList(new PairedPc("pc-12345678", "Desk PC", "pid", "c2VjcmV0", 0L, 0L)));
        relay.getKnownPeers().put("pc-12345678", "Desk PC");
        DownloadState s = relay.state.getValue();
        // gateway and subnet may be null, for a PC whose sync reported no LAN; the USB test passes
        // nulls.
        relay.state.setValue(DownloadState.copy(s, false, null, null, null, false,
                new PcInfo("pc-12345678", "Desk PC", "wifi", gateway, subnet), null, false, null, 0.0, 0.0,
                0L, 0L, 0L, 0L, false, false, false, null, null, 1048543));
    }

    /**
     * Returns the first registered callback that was not there at setUp, which is the monitor's
     * cellular request. The test fails if there is none, for example after release.
     */
    private ConnectivityManager.NetworkCallback requestCallback() {
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            if (!platform.contains(cb)) return cb;
        }
        throw new AssertionError("no cellular request");
    }

    // A network with its capabilities; Wi-Fi gets a 192.168.1.0/24 link with gateway 192.168.1.1.
    private Network network(int id, int transport, boolean home) {
        Network net = ShadowNetwork.newInstance(id);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Every network gets internet and validated capabilities. home adds not-metered and
        // not-roaming, so home false yields a metered, roaming network.
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        if (home) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        }
        ShadowConnectivityManager scm = shadowOf(cm);
        scm.setNetworkCapabilities(net, caps);
        if (transport == NetworkCapabilities.TRANSPORT_WIFI) {
            LinkProperties link = new LinkProperties();
            link.setInterfaceName("wlan0");
            link.addLinkAddress(new LinkAddress(InetAddresses.parseNumericAddress("192.168.1.23"), 24));
            link.addRoute(new RouteInfo((android.net.IpPrefix) null, InetAddresses.parseNumericAddress("192.168.1.1"), "wlan0"));
            scm.setLinkProperties(net, link);
        }
        return net;
    }

    /**
     * Builds the USB_STATE broadcast with the connected extra. When a function name such as mtp or
     * ptp is given, it is added as a true extra.
     */
    private static Intent usb(boolean connected, String function) {
        Intent intent = new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", connected);
        return function == null ? intent : intent.putExtra(function, true);
    }

    // A settings switch: the Switch in the row that holds the title.
    private static void toggle(MainActivity activity, String title) {
        View view = Screen.find(activity.getWindow().getDecorView(), title);
        View toggle = null;
        // The walk goes up one parent at a time, so the nearest enclosing Switch is clicked rather
        // than one from another settings row.
        while (toggle == null) {
            view = (View) view.getParent();
            toggle = Screen.find(view, v -> v instanceof Switch);
        }
        toggle.performClick();
        // Runs the main looper so the click's effects are applied before the caller checks the
        // stored settings.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
