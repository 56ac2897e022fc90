package com.torlera.garvavan.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.torlera.garvavan.R;
import com.torlera.garvavan.view.MainActivity;

import compat.ContextAccess;

import java.util.concurrent.Executors;

import notifications.NotificationBuilder;
import notifications.NotificationSender;
import notifications.NotificationTask;
import notifications.SideChannel;

import prefs.AppPreferences;

import app.task.TaskRunnable;

public class NotificationPublisher extends BroadcastReceiver {

    public static final int BASE_ID = 0;

    public NotificationPublisher() {
        super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread; the work goes to a new single-thread executor per
        // broadcast so onReceive returns at once.
        Executors.newSingleThreadExecutor().execute(new TaskRunnable(this, intent, context, 19));
    }

    /**
     * Posts a reminder on channelId. On Android 13+ without POST_NOTIFICATIONS it returns without
     * posting or advancing the stored counter.
     */
    public static void showNotification(NotificationPublisher publisher, Context context, String title,
                                        String channelId, int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextAccess.checkPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification", true);

        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23; apps targeting Android 12+ must set a mutability flag
        // on every PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code differs per notificationId, e.g. 2 becomes 102, so FLAG_UPDATE_CURRENT
        // only replaces the extras of a PendingIntent with the same id.
        int newNotificationId = notificationId + 100;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, newNotificationId, intent, pendingIntentFlags);

        int notificationFlags = Notification.FLAG_SHOW_LIGHTS;

        NotificationBuilder builder = new NotificationBuilder(context, channelId);

        builder.notification.icon = R.drawable.ic_notification;
        builder.color = ContextAccess.getColor(context, R.color.blue);
        builder.contentTitle = NotificationBuilder.limitLength(title);

        // Priority 0 is the default priority.
        builder.priority = 0;
        builder.category = "reminder";

        // Visibility 1 shows the full content on the lock screen.
        builder.visibility = 1;
        builder.notification.defaults = Notification.DEFAULT_ALL;

        builder.notification.flags |= notificationFlags;
        // Auto-cancel dismisses the notification when it is tapped.
        builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        builder.contentIntent = pendingIntent;

        NotificationSender notificationManager = new NotificationSender(context);

        SharedPreferences preferences = AppPreferences.INSTANCE.preferences;
        // Each call takes the next id from a stored counter, starting at 1, so a new notification
        // never replaces an earlier one; notificationId only feeds the PendingIntent. apply()
        // writes asynchronously.
        int notificationsShown = preferences.getInt("notificationId", 0);
        preferences.edit().putInt("notificationId", ++notificationsShown).apply();

        int id = notificationsShown;
        Notification notification = builder.build();
        Bundle extras = notification.extras;
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            NotificationTask task = new NotificationTask(context.getPackageName(), id, notification);
            // sideChannel is created lazily under NotificationSender.lock so concurrent callers
            // share one instance.
            synchronized (NotificationSender.lock) {
                if (NotificationSender.sideChannel == null) {
                    NotificationSender.sideChannel = new SideChannel(context.getApplicationContext());
                }
                NotificationSender.sideChannel.handler.obtainMessage(0, task).sendToTarget();
            }

            // The side channel shows it; cancel any copy posted directly
            notificationManager.manager.cancel(null, id);
        } else {
            notificationManager.manager.notify(null, id, notification);
        }
    }
}
