// Stands in for androidx-core's Api28Impl helpers of NotificationCompat/IconCompat.
package unnamed;

import android.app.Notification;
import android.graphics.drawable.Icon;

public final class Api28Calls {
    public static String getResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static void applySemanticAction(Notification.Action.Builder builder) {
        // Always NONE, where the androidx helper sets the given action.
        builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }
}
