package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private key/value store for the session tokens, the device id and the pairings.
 */
public final class SecureStorage {
    private final SharedPreferences prefs;

    public SecureStorage(Context context) {
        // Mode 0 is MODE_PRIVATE.
        prefs = context.getSharedPreferences("rivet_secure", 0);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
