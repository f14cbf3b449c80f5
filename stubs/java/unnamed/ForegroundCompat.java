// Stands in for androidx-core's ServiceCompat.startForeground on API 29+ and 34+ (with the service type).
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ForegroundCompat {
    public static void startApi34(Service service, Notification notification) {
        service.startForeground(47, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    public static void startApi29(Service service, Notification notification) {
        service.startForeground(47, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
