/*
 * Runs a foreground service from static settings and calls the caller's callbacks at points in its
 * lifecycle. startWork stores the run mode, notification and callbacks in static fields, then
 * starts WorkService, as a foreground service from Android O on. Each start of WorkService posts
 * the notification, then runs either the tap listener, when the intent carries the click action,
 * or onWorking. onDestroy calls onStop and, in ROGUE mode, starts the service again. The static
 * fields are set only by startWork, so they last only as long as the process.
 */
package com.melletor.speaker.service.keeplive;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.melletor.speaker.service.keeplive.config.ForegroundNotification;
import com.melletor.speaker.service.keeplive.config.KeepLiveService;

/**
 * Keeps the app alive through a foreground service (WorkService) that shows the given notification.
 * The KeepLiveService hears onWorking() each time the service starts and onStop() when it stops.
 */
public class KeepLive {

    /**
     * ENERGY：省电模式，服务停止后不再拉起；ROGUE：服务停止后立即重新启动
     */
    public enum RunMode {
        ENERGY, ROGUE
    }

    /**
     * On devices before O, NotificationCompat ignores the channel id.
     */
    private static final String CHANNEL_ID = "KeepLive";
    /**
     * The same non-zero id is used on every start, so the notification is replaced rather than
     * stacked.
     */
    private static final int NOTIFICATION_ID = 13691;
    /**
     * Action put on the tap intent so that onStartCommand can tell a notification tap apart from a
     * normal start.
     */
    private static final String ACTION_CLICK = "com.melletor.speaker.keeplive.CLICK";

    private static RunMode runMode;
    private static ForegroundNotification foregroundNotification;
    private static KeepLiveService keepLiveService;

    public static void startWork(Application application, RunMode runMode,
                                 ForegroundNotification foregroundNotification, KeepLiveService keepLiveService) {
        KeepLive.runMode = runMode;
        KeepLive.foregroundNotification = foregroundNotification;
        KeepLive.keepLiveService = keepLiveService;
        // Calling startWork again overwrites the static settings and starts the service again,
        // which runs onStartCommand once more.
        startWorkService(application);
    }

    private static void startWorkService(Context context) {
        Intent intent = new Intent(context, WorkService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started this way must call startForeground soon afterwards, and
            // onStartCommand does so before anything else.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 前台保活服务
     */
    public static class WorkService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (foregroundNotification == null || keepLiveService == null) {
                // Restarted by the system without startWork in this process: nothing to run.
                stopSelf();
                return START_NOT_STICKY;
            }
            // Runs before the callbacks, so every path except the early stop above meets the
            // foreground requirement.
            startForeground(NOTIFICATION_ID, createNotification());
            // A null intent, as delivered on a sticky restart, counts as a normal start and leads
            // to onWorking.
            if (intent != null && ACTION_CLICK.equals(intent.getAction())) {
                if (foregroundNotification.getForegroundNotificationClickListener() != null) {
                    foregroundNotification.getForegroundNotificationClickListener().foregroundNotificationClick(this, intent);
                }
            } else {
                keepLiveService.onWorking();
            }
            return START_STICKY;
        }

        private Notification createNotification() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Creating the channel on every start is harmless; for an existing id the system
                // keeps the importance set the first time.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        foregroundNotification.getTitle(), NotificationManager.IMPORTANCE_LOW));
            }
            Intent clickIntent = new Intent(this, WorkService.class).setAction(ACTION_CLICK);
            // FLAG_IMMUTABLE exists from M on, so earlier versions pass no flags.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            // Request code 0 with the same intent gives back the same PendingIntent on every
            // start.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, clickIntent, flags);
            return new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(foregroundNotification.getTitle())
                    .setContentText(foregroundNotification.getDescription())
                    .setSmallIcon(foregroundNotification.getIconRes())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (keepLiveService != null) {
                keepLiveService.onStop();
            }
            // Only ROGUE restarts the service; with ENERGY or a null runMode it stays stopped.
            if (runMode == RunMode.ROGUE) {
                startWorkService(getApplicationContext());
            }
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
