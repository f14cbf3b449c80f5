package com.lanvivex.rivet.relay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.AppContainer;
import unnamed.AppRuntime;
import unnamed.DownloadState;
import unnamed.ForegroundCompat;
import unnamed.RelayNotificationHelper;

/**
 * Foreground service kept running while the relay downloads. The STOP_RELAY action pauses the
 * scheduler instead.
 */
public final class RelayService extends Service {

    public static PowerManager.WakeLock wakeLock;

    /**
     * Volatile so other threads see changes. Set only after the foreground start call returns, and
     * cleared on destroy.
     */
    public static volatile boolean running;

    public static final RelayNotificationHelper notifier = new RelayNotificationHelper(0);

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        running = false;
        // Releases the wake lock hold before the service goes away.
        notifier.setWakeLockHeld(this, false);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        // A stop request pauses the scheduler and returns without entering the foreground. Both
        // paths return 2, START_NOT_STICKY, so the system does not recreate a killed service.
        if (AppRuntime.areEqual(intent != null ? intent.getAction() : null, "com.lanvivex.rivet.STOP_RELAY")) {
            AppContainer.relayScheduler().pauseNow();
            return 2;
        }
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Importance 2 is IMPORTANCE_LOW. Creating a channel that already exists is allowed, so
        // this runs on every start.
        NotificationChannel channel = new NotificationChannel("relay", "RIVET Relay", 2);
        channel.setDescription("Shown while your phone is downloading for your PC");
        notificationManager.createNotificationChannel(channel);
        Notification build = RelayNotificationHelper.buildNotification(this, (DownloadState) AppContainer.relayScheduler().state.getValue());
        int sdk = Build.VERSION.SDK_INT;
        // The API 29 and 34 paths go through ForegroundCompat. Older releases use the plain call
        // with notification id 47.
        if (sdk >= 34) {
            ForegroundCompat.startApi34(this, build);
        } else if (sdk >= 29) {
            ForegroundCompat.startApi29(this, build);
        } else {
            startForeground(47, build);
        }
        running = true;
        return 2;
    }
}
