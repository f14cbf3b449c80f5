// Stands in for androidx-core's Api36Impl helper of NotificationCompat; SDK 35 has nothing to set, so it does nothing.
package unnamed;

import android.app.Notification;

public final class Api36Calls {
    public static void applyPlatformDefaults(Notification.Builder builder) {
    }
}
