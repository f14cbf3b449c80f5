// Stands in for androidx-core's Api29Impl helpers of NotificationCompat.
package unnamed;

import android.app.Notification;

public final class Api29Calls {
    public static void applyContextual(Notification.Action.Builder builder) {
        builder.setContextual(false);
    }

    public static void setAllowSystemContextualActions(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void applyBubbleMetadata(Notification.Builder builder) {
        // Always clears the bubble, where the androidx helper sets the given metadata.
        builder.setBubbleMetadata(null);
    }
}
