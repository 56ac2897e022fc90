/*
 * Receives reminder alarm broadcasts and decides whether to post a notification. onReceive moves
 * the work onto a new single-thread executor. There handleReminderAlarm reads which alarm fired
 * from the int extra under TAG, looks up the ongoing fast through AppRepository and picks a
 * message and channel for that alarm kind. showNotification then builds a notification whose tap
 * opens MainActivity and posts it under a new id from PreferencesService.
 */
package com.torlera.garvavan.notification;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.MainActivity;

import java.util.concurrent.Executors;

public class NotificationPublisher extends BroadcastReceiver {

    public static final int BASE_ID = 0;

    /**
     * The key of the int extra that tells which alarm fired (AlarmScheduler's request codes).
     */
    public static final String TAG = "com.torlera.garvavan.notification.NotificationPublisher";

    public NotificationPublisher() {
        super();
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The repository query runs synchronously on its calling thread, so it is kept off the
        // main thread that delivers broadcasts.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                handleReminderAlarm(intent, context);
            }
        });
    }

   private void handleReminderAlarm(Intent intent, Context context) {
       // A missing extra reads as 0 and goes to whichever case has that value, or to the default,
       // which posts nothing.
       int reminderId = intent.getIntExtra(TAG, 0);

       AppRepository repository = AppRepository.getOrCreateInstance(context);
       // Looked up once for every alarm, including ids that post nothing; null means no row with
       // status 0 was found.
       Fast ongoingFast = repository.getOngoingFast();

       PreferencesService preferences;
       String reminderTime;
       String formattedTime;

       switch (reminderId) {
           case AlarmScheduler.DAILY_REMINDER_MONDAY:
           case AlarmScheduler.DAILY_REMINDER_TUESDAY:
           case AlarmScheduler.DAILY_REMINDER_WEDNESDAY:
           case AlarmScheduler.DAILY_REMINDER_THURSDAY:
           case AlarmScheduler.DAILY_REMINDER_FRIDAY:
           case AlarmScheduler.DAILY_REMINDER_SATURDAY:
           case AlarmScheduler.DAILY_REMINDER_SUNDAY:
               // Daily reminders only post while no ongoing fast is found.
               if (ongoingFast == null && PreferencesService.INSTANCE.isDailyReminderEnabled()) {
                   NotificationPublisher.showNotification(this, context,
                           context.getString(R.string.daily_reminder_notification_message),
                           FastConstants.FAST_START_REMINDER_CHANNEL, reminderId);
               }
               break;

           case AlarmScheduler.EARLY_REMINDER_MONDAY:
           case AlarmScheduler.EARLY_REMINDER_TUESDAY:
           case AlarmScheduler.EARLY_REMINDER_WEDNESDAY:
           case AlarmScheduler.EARLY_REMINDER_THURSDAY:
           case AlarmScheduler.EARLY_REMINDER_FRIDAY:
           case AlarmScheduler.EARLY_REMINDER_SATURDAY:
           case AlarmScheduler.EARLY_REMINDER_SUNDAY:
               if (ongoingFast == null) {
                   preferences = PreferencesService.INSTANCE;
                   if (preferences.isEarlyReminderEnabled()) {
                       reminderTime = preferences.getEarlyReminderTime();
                       // Drops everything from the last space on, so "a b c" gives "a b"; a stored
                       // time with no space makes lastIndexOf return -1 and substring throw.
                       formattedTime = reminderTime.substring(0, reminderTime.lastIndexOf(" "));
                       NotificationPublisher.showNotification(this, context,
                               context.getString(R.string.early_reminder_notification_message, formattedTime),
                               FastConstants.FAST_EARLY_REMINDER_CHANNEL, reminderId);
                   }
               }
               break;

           case AlarmScheduler.TARGET_REMINDER:
               // The target reminder needs an ongoing fast, whose expected length in hours fills
               // the message.
               if (ongoingFast != null && PreferencesService.INSTANCE.isTargetReminderEnabled()) {
                   NotificationPublisher.showNotification(this, context,
                           context.getString(R.string.target_reminder_notification_message, ongoingFast.getExpectedFastInHours()),
                           FastConstants.FAST_COMPLETED_REMINDER_CHANNEL, reminderId);
               }
               break;

           default:
               break;
       }

   }

    public static void showNotification(NotificationPublisher publisher, Context context, String title,
                                        String channelId, int notificationId) {
        // On API 33 and later, posting without a granted POST_NOTIFICATIONS permission is skipped
        // silently; earlier versions need no runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(FastConstants.NOTIFICATION, true);

        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, and on API 31 and later a PendingIntent must
            // state its mutability.
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Distinct request codes keep one PendingIntent per reminder id, since intents that differ
        // only in extras would otherwise share one; reminder id 3 gives request code 103, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        int requestCode = notificationId + 100;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags);

        int notificationFlags = Notification.FLAG_SHOW_LIGHTS;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(ContextCompat.getColor(context, R.color.blue));
        builder.setContentTitle(title);

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setCategory(NotificationCompat.CATEGORY_REMINDER);

        // Public visibility shows the full content on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // On API 26 and later the channel's settings govern sound, vibration and lights instead of
        // these defaults.
        builder.setDefaults(Notification.DEFAULT_ALL);

        // Tapping the notification both opens MainActivity through the PendingIntent and dismisses
        // it.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        // Each call takes the next id from a stored counter, starting at 1, so a new notification
        // never replaces an earlier one; notificationId only feeds the PendingIntent.
        int id = PreferencesService.INSTANCE.getAndUpdateNotificationId();
        Notification notification = builder.build();
        // FLAG_SHOW_LIGHTS is added to the built notification's flags, on top of whatever the
        // builder set.
        notification.flags |= notificationFlags;
        NotificationManagerCompat.from(context).notify(id, notification);
    }
}
