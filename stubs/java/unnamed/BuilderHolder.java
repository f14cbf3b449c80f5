// Stands in for androidx-core's NotificationCompatBuilder (the platform builder being filled from a spec).
package unnamed;

import android.app.Notification;
import android.os.Bundle;

public final class BuilderHolder {
    public Bundle extras;
    public NotificationSpec spec;
    public Notification.Builder platformBuilder;
}
