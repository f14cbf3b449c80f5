// Stands in for androidx-core's Api31Impl helpers of NotificationCompat.
package unnamed;

import android.app.Notification;

public final class Api31Calls {
    public static void applyAuthenticationRequired(Notification.Action.Builder builder) {
        // Always false, where the androidx helper passes the given flag.
        builder.setAuthenticationRequired(false);
    }

    public static void setForegroundServiceBehavior(Notification.Builder builder, int behavior) {
        builder.setForegroundServiceBehavior(behavior);
    }
}
