// Stands in for androidx-core's NotificationCompat.Action; the relay's only action is "Stop" with the notification icon.
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import com.lanvivex.rivet.android.R;

public final class NotificationActionSpec {
    public IconCompat icon = IconCompat.createWithResource(R.drawable.ic_notification);
    public boolean allowGeneratedReplies;
    public Bundle extras;
    public CharSequence title = "Stop";
    public PendingIntent actionIntent;
    public boolean showsUserInterface;

    public NotificationActionSpec(PendingIntent actionIntent) {
        this.actionIntent = actionIntent;
    }
}
