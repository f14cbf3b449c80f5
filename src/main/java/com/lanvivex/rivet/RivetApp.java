package com.lanvivex.rivet;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import unnamed.AppContainer;
import unnamed.AppRuntime;
import unnamed.AppScope;
import unnamed.AppSettings;
import unnamed.AuthClient;
import unnamed.CoroutineLauncher;
import unnamed.ErrorResult;
import unnamed.InitialState;
import unnamed.NetworkCallback;
import unnamed.NetworkJob;
import unnamed.NetworkMonitor;
import unnamed.RelayManager;
import unnamed.SecureStorage;
import unnamed.SettingsStore;
import unnamed.StateFlows;
import unnamed.ThemeMode;
import unnamed.UsbPoller;
import unnamed.UsbReceiver;

/**
 * Builds the process-wide AppContainer entries at start-up. Later steps read entries set by
 * earlier ones, so the order matters.
 */
public final class RivetApp extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        AppContainer.app = this;
        // Must be set before the null checks on secure below and before the auth client built from
        // it.
        AppContainer.secure = new SecureStorage(this);
        SettingsStore settingsStore = new SettingsStore();
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences("rivet_settings", 0);
        settingsStore.source = sharedPreferences;
        boolean onboardingDone = sharedPreferences.getBoolean("onboardingDone", false);
        Object themeResult;
        try {
            // valueOf throws on names that match no constant, and the catch turns that into an
            // ErrorResult.
            String string = sharedPreferences.getString("theme", "DARK");
            themeResult = ThemeMode.valueOf(string);
        } catch (Throwable e) {
            themeResult = new ErrorResult(e);
        }
        // Unknown or unreadable theme values fall back to the dark theme.
        ThemeMode theme = (ThemeMode) (themeResult instanceof ErrorResult ? ThemeMode.DARK : themeResult);
        // Each default applies only when the key has never been stored.
        boolean cellularOnly = sharedPreferences.getBoolean("cellularOnly", true);
        int dataBudgetMb = sharedPreferences.getInt("dataBudgetMb", 2048);
        int spoolBudgetMb = sharedPreferences.getInt("spoolBudgetMb", 1024);
        int maxConnections = sharedPreferences.getInt("maxConnections", 3);
        boolean notifications = sharedPreferences.getBoolean("notifications", true);
        boolean adbFallback = sharedPreferences.getBoolean("adbFallback", false);
        boolean keepAwake = sharedPreferences.getBoolean("keepAwake", true);
        // state and mutableState are the same flow, seeded once from the stored values.
        settingsStore.state = settingsStore.mutableState = StateFlows.create(new AppSettings(onboardingDone, theme, cellularOnly,
                dataBudgetMb, spoolBudgetMb, maxConnections, notifications, adbFallback, keepAwake));
        AppContainer.settings = settingsStore;
        SecureStorage secureStorage = AppContainer.secure;
        // secure was assigned above, so this only throws if that assignment is moved or removed.
        if (secureStorage == null) {
            AppRuntime.throwUninitialized("secure");
            throw null;
        }
        AppContainer.authClient = new AuthClient(secureStorage);
        // Works only because the auth client was assigned on the line above.
        AuthClient authClient = AppContainer.requireAuthClient();
        SettingsStore settingsStore2 = new SettingsStore();
        settingsStore2.source = authClient;
        settingsStore2.state = settingsStore2.mutableState = StateFlows.create(InitialState.INSTANCE);
        AppContainer.authStore = settingsStore2;
        authClient.restoreSession();
        SecureStorage secureStorage2 = AppContainer.secure;
        if (secureStorage2 == null) {
            AppRuntime.throwUninitialized("secure");
            throw null;
        }
        AuthClient authClient2 = AppContainer.requireAuthClient();
        // apiClient is built from secure storage and the auth client already registered.
        AppContainer.apiClient = new AuthClient(this, secureStorage2, authClient2);
        NetworkMonitor networkMonitor = new NetworkMonitor(this);
        // Capability 12 is NET_CAPABILITY_INTERNET, so only internet-capable networks reach the
        // first callback.
        NetworkRequest build = new NetworkRequest.Builder().addCapability(12).build();
        NetworkCallback networkCallback = new NetworkCallback(networkMonitor, 1);
        ConnectivityManager connectivityManager = networkMonitor.connectivityManager;
        connectivityManager.registerNetworkCallback(build, networkCallback);
        // The second callback follows the default network. Both callbacks feed the same monitor.
        connectivityManager.registerDefaultNetworkCallback(new NetworkCallback(networkMonitor, 2));
        AppScope scope = AppContainer.scope;
        CoroutineLauncher.launch(scope, null, new NetworkJob(networkMonitor, null, 6), 3);
        AppContainer.network = networkMonitor;
        RelayManager relayManager = new RelayManager(this);
        UsbReceiver usbReceiver = new UsbReceiver(relayManager);
        IntentFilter intentFilter = new IntentFilter("android.hardware.usb.action.USB_STATE");
        // The flag argument exists from API 33. There, 2 is RECEIVER_EXPORTED; earlier releases
        // get 0.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(usbReceiver, intentFilter, null, null, 2);
        } else {
            registerReceiver(usbReceiver, intentFilter, null, null, 0);
        }
        // Two pollers run on the same relay manager, told apart by their last argument.
        CoroutineLauncher.launch(scope, null, new UsbPoller(relayManager, null, 1), 3);
        CoroutineLauncher.launch(scope, null, new UsbPoller(relayManager, null, 2), 3);
        AppContainer.relayManager = relayManager;
    }
}
