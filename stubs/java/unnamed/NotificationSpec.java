// Stands in for androidx-core's NotificationCompat.Builder (the values it collects before building).
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Fields start null or false; androidx's builder starts the lists empty and showWhen true.
 */
public final class NotificationSpec {
    public ArrayList actions;
    public ArrayList personList;
    public ArrayList invisibleActions;
    public ArrayList people;
    public boolean showWhen;
    public int foregroundBehavior;
    public Notification notification;
    public ContextWrapper context;
    public String channelId;
    public boolean allowContextualActions;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public boolean silent;
    public PendingIntent contentIntent;
    public int progressMax;
    public int progress;
    public Bundle extras;
}
