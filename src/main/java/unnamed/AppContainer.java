package unnamed;

import android.app.Application;

/**
 * Process-wide services, filled by RivetApp.onCreate.
 */
public final class AppContainer {
    public static Application app;
    public static SecureStorage secure;
    public static SettingsStore settings;
    public static AuthClient authClient;
    /** The Premium entitlement; billing() serves it. */
    public static SettingsStore authStore;
    public static AuthClient apiClient;
    public static NetworkMonitor network;
    public static RelayManager relayManager;
    public static final AppScope scope = new AppScope();

    // The backend base URL is a setting, so runs and tests can point it at a local server.
    public static String backendUrl() {
        return app.getSharedPreferences("rivet_settings", 0).getString("backendUrl", "https://relay-project.example");
    }

    public static AuthClient requireAuthClient() {
        AuthClient client = authClient;
        if (client == null) {
            AppRuntime.throwUninitialized("authClient");
        }
        return client;
    }

    public static AuthClient auth() {
        return apiClient;
    }

    public static SettingsStore settings() {
        return settings;
    }

    public static SettingsStore billing() {
        return authStore;
    }

    public static NetworkMonitor mobileWake() {
        return network;
    }

    public static RelayManager relayManager() {
        return relayManager;
    }

    public static RelayManager relayScheduler() {
        return relayManager;
    }
}
