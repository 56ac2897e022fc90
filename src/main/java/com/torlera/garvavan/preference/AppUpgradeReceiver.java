/*
 * Migrates the old on/off reminder flag in a private preference file to the daily reminder setting
 * when this receiver gets a broadcast, then records a version code. If the old flag was on, it
 * cancels the single alarm that was set up earlier through NotificationPublisher. It then
 * schedules seven weekly inexact alarms, one for each day of the week, at the saved reminder time.
 * The version code is written on every broadcast, whether or not the migration ran.
 */
package com.torlera.garvavan.preference;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.torlera.garvavan.notification.AlarmScheduler;
import com.torlera.garvavan.notification.NotificationPublisher;

import org.joda.time.DateTime;

/**
 * Upgrade and migration tasks.
 */
public class AppUpgradeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every key read or written below lives in this private preference file.
        SharedPreferences preferences = context.getSharedPreferences("fast_habit.prefs", Context.MODE_PRIVATE);

        /*
         *  Migrate old reminder preference.
         */
        int installedVersionCode = preferences.getInt("installedVersionCode", 14);
        // When no version is stored, the default passes this check. The migration then runs only
        // while the old key exists and the new key does not. Because the old key is removed just
        // below, later broadcasts skip this block, whether the old flag was true or false.
        if (installedVersionCode <= 24 &&
                preferences.contains("isReminderEnabled") && !preferences.contains("dailyReminder")) {
            // The old value has to be captured before the key is removed on the next line.
            boolean isReminderEnabled = preferences.getBoolean("isReminderEnabled", false);
            preferences.edit().remove("isReminderEnabled").apply();
            if (isReminderEnabled) {
                // commit writes synchronously, unlike the apply calls around it.
                preferences.edit().putBoolean("dailyReminder", true).commit();

                // Stop default notifications created with alarm manager.
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // For cancel to find the earlier alarm, this PendingIntent must match it by
                    // target component and request code. Extras play no part in that match, but
                    // the same tag extra is set anyway.
                    Intent intentToCancel = new Intent(context, NotificationPublisher.class);
                    intentToCancel.putExtra(NotificationPublisher.TAG, 74278975);
                    PendingIntent pendingIntentToCancel = PendingIntent.getBroadcast(
                            context,
                            74278975,
                            intentToCancel,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
                    );
                    alarmManager.cancel(pendingIntentToCancel);
                }

                // Schedule a weekly reminder for each day of the week.
                if (alarmManager != null) {
                    // The time is stored as hour and minute separated by a colon. For example,
                    // "21:30" parses to hour 21 and minute 30, and "9:5" parses to 9 and 5.
                    String savedReminderTime = preferences.getString("dailyReminderTime", null);
                    DateTime notificationTime;

                    // Set start time to saved reminder time, or now if not set yet.
                    if (savedReminderTime != null && savedReminderTime.contains(":")) {
                        int hour = Integer.parseInt(savedReminderTime.substring(0, savedReminderTime.indexOf(":")));
                        int minute = Integer.parseInt(savedReminderTime.substring(savedReminderTime.indexOf(":") + 1));
                        // The alarm is set for today, in the default time zone, at the saved hour
                        // and minute, with seconds and millis cleared.
                        notificationTime = new DateTime().withTime(hour, minute, 0, 0);
                    } else {
                        notificationTime = new DateTime();
                        // The current time is saved unpadded. For example, 9:05 is stored as
                        // "9:5", which the branch above parses back to 9 and 5.
                        preferences.edit().putString("dailyReminderTime", notificationTime.getHourOfDay() + ":" + notificationTime.getMinuteOfHour()).apply();
                    }

                    for (int day = 1; day <= 7; day++) {
                        // Joda numbers the days from Monday as 1 to Sunday as 7, and withDayOfWeek
                        // stays inside the current week. For example, on a Wednesday evening with
                        // an 08:00 time, Monday and Tuesday land in the past.
                        DateTime date = notificationTime.withDayOfWeek(day);

                        // If not in future, schedule it for next week.
                        if (date.getMillis() <= System.currentTimeMillis()) {
                            // Every date in the current week is at most seven days behind now, so
                            // adding one week always moves a past day into the future.
                            date = date.plusWeeks(1);
                        }

                        // Each day number maps to its own AlarmScheduler constant. That constant
                        // serves as both the request code and the tag extra.
                        int requestCode = 0;
                        switch (day) {
                            case 1:
                                requestCode = AlarmScheduler.DAILY_REMINDER_MONDAY;
                                break;
                            case 2:
                                requestCode = AlarmScheduler.DAILY_REMINDER_TUESDAY;
                                break;
                            case 3:
                                requestCode = AlarmScheduler.DAILY_REMINDER_WEDNESDAY;
                                break;
                            case 4:
                                requestCode = AlarmScheduler.DAILY_REMINDER_THURSDAY;
                                break;
                            case 5:
                                requestCode = AlarmScheduler.DAILY_REMINDER_FRIDAY;
                                break;
                            case 6:
                                requestCode = AlarmScheduler.DAILY_REMINDER_SATURDAY;
                                break;
                            case 7:
                                requestCode = AlarmScheduler.DAILY_REMINDER_SUNDAY;
                                break;
                        }

                        Intent intentDailyReminder = new Intent(context, NotificationPublisher.class);
                        intentDailyReminder.putExtra(NotificationPublisher.TAG, requestCode);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                context,
                                requestCode,
                                intentDailyReminder,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
                        );
                        // Inexact repeating alarms may be batched by the system and fire later
                        // than date.
                        alarmManager.setInexactRepeating(
                                AlarmManager.RTC_WAKEUP,
                                date.getMillis(),
                                // Notify weekly.
                                AlarmManager.INTERVAL_DAY * 7,
                                pendingIntent
                        );
                    }
                }
            }
        }

        // This runs on every broadcast, after the migration or without it.
        preferences.edit().putInt("installedVersionCode", 41).apply();
    }

}
