/*
 * Schedules and cancels reminder alarms through AlarmManager, each delivered as a broadcast to
 * NotificationPublisher carrying its reminder code. Weekly daily and early reminders are rebuilt
 * from the per-weekday flags in PreferencesService: each flagged day gets an inexact weekly
 * repeating alarm and each unflagged day is cancelled. A separate one-shot alarm tracks the
 * running fast's expected end. Scheduling and cancelling both build their PendingIntent through
 * getPendingIntent, so one code maps to the same PendingIntent and a later call replaces or
 * removes an earlier alarm.
 */
package com.torlera.garvavan.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.preference.PreferencesService;

import java.util.Arrays;

import org.joda.time.DateTime;

/**
 * The single enum constant gives one shared scheduler reached as INSTANCE; it keeps no state of
 * its own and reads preferences and the app instance on each call.
 */
public enum AlarmScheduler {
    INSTANCE;

    /**
     * Daily reminder codes, one per weekday in Monday-to-Sunday order; each value is both the
     * PendingIntent request code and the extra read by NotificationPublisher, so all fifteen codes
     * must stay distinct.
     */
    public static final int DAILY_REMINDER_MONDAY = 74278976;
    public static final int DAILY_REMINDER_TUESDAY = 74278977;
    public static final int DAILY_REMINDER_WEDNESDAY = 74278978;
    public static final int DAILY_REMINDER_THURSDAY = 74278979;
    public static final int DAILY_REMINDER_FRIDAY = 74278980;
    public static final int DAILY_REMINDER_SATURDAY = 74278981;
    public static final int DAILY_REMINDER_SUNDAY = 74278982;

    /**
     * Early codes continue the same consecutive run directly after the daily ones, again Monday to
     * Sunday.
     */
    public static final int EARLY_REMINDER_MONDAY = 74278983;
    public static final int EARLY_REMINDER_TUESDAY = 74278984;
    public static final int EARLY_REMINDER_WEDNESDAY = 74278985;
    public static final int EARLY_REMINDER_THURSDAY = 74278986;
    public static final int EARLY_REMINDER_FRIDAY = 74278987;
    public static final int EARLY_REMINDER_SATURDAY = 74278988;
    public static final int EARLY_REMINDER_SUNDAY = 74278989;

    /**
     * A single code for the fast-end alarm means at most one target alarm is pending at a time.
     */
    public static final int TARGET_REMINDER = 74278990;

    /**
     * Reconciles the daily alarms with the per-day flags, rescheduling flagged days and cancelling
     * the rest, so calling it again after a preference change is enough.
     */
    public void setDailyReminderAlarm() {
        AlarmManager alarmManager = (AlarmManager) GarvaVanApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        DateTime dailyReminderTime = FastUtils.getDailyReminderDateTime();
        Boolean[] daysOfTheWeek = PreferencesService.INSTANCE.getDaysOfTheWeekReminders();
        for(int i = 0; i < daysOfTheWeek.length; ++i) {
            // Array index 0 is treated as Monday, matching Joda's ISO day numbers 1 to 7 used by
            // withDayOfWeek.
            int dayOfTheWeek = i+1;
            int requestCode = getReminderType(dayOfTheWeek, true);
            if(daysOfTheWeek[i]) {
                // The weekly repeat starts at the next occurrence of that weekday at the reminder
                // time; reusing the day's request code replaces any alarm already set for it.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, getNextDayOfTheWeekAlarm(dailyReminderTime, dayOfTheWeek, 0).getMillis(),
                        AlarmManager.INTERVAL_DAY * 7, getPendingIntent(requestCode));
            } else {
                cancelReminder(requestCode);
            }
        }

    }

    /**
     * Same reconciliation as the daily reminders, but each alarm fires a configured number of
     * minutes before the reminder time and uses the early codes.
     */
    public void setEarlyReminderAlarm() {
        Context context = GarvaVanApp.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        DateTime dailyReminderTime = FastUtils.getDailyReminderDateTime();

        String earlyReminderValueName = PreferencesService.INSTANCE.getEarlyReminderTime();
        // The preference stores the displayed label, so its position in the labels array picks the
        // minute count at the same position in the values array; the label must be present,
        // otherwise indexOf gives -1 and the lookup fails.
        int index = Arrays.asList(context.getResources().getStringArray(R.array.early_reminder_labels)).indexOf(earlyReminderValueName);
        int earlyReminderTimeMinute = context.getResources().getIntArray(R.array.early_reminder_values)[index];

        Boolean[] daysOfTheWeek = PreferencesService.INSTANCE.getDaysOfTheWeekReminders();
        for(int i = 0; i < daysOfTheWeek.length; ++i) {
            int dayOfTheWeek = i+1;
            int requestCode = getReminderType(dayOfTheWeek, false);
            if(daysOfTheWeek[i]) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, getNextDayOfTheWeekAlarm(dailyReminderTime, dayOfTheWeek, earlyReminderTimeMinute).getMillis(),
                        AlarmManager.INTERVAL_DAY * 7, getPendingIntent(requestCode));
            } else {
                cancelReminder(requestCode);
            }
        }
    }

    /**
     * A null fast does nothing and a completed fast clears the target alarm; otherwise a one-shot
     * alarm is set at the expected end, replacing any earlier target alarm because the
     * PendingIntent matches.
     */
    public void setTargetReminderAlarm(Fast runningFast) {
        if(runningFast != null) {
            if(runningFast.isFastCompleted()) {
                cancelReminder(TARGET_REMINDER);
                return;
            }

            AlarmManager alarmManager = (AlarmManager) GarvaVanApp.getInstance().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, runningFast.getExpectedEndDateTime().getMillis(), getPendingIntent(TARGET_REMINDER));
        }
    }

    /**
     * Cancels by rebuilding an equal PendingIntent; PendingIntent matching ignores extras, so the
     * request code alone picks which alarm is removed.
     */
    public void cancelReminder(int requestCode) {
        AlarmManager alarmManager = (AlarmManager) GarvaVanApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(requestCode));
    }

    public void cancelAllDailyReminders() {
        INSTANCE.cancelReminder(DAILY_REMINDER_MONDAY);
        INSTANCE.cancelReminder(DAILY_REMINDER_TUESDAY);
        INSTANCE.cancelReminder(DAILY_REMINDER_WEDNESDAY);
        INSTANCE.cancelReminder(DAILY_REMINDER_THURSDAY);
        INSTANCE.cancelReminder(DAILY_REMINDER_FRIDAY);
        INSTANCE.cancelReminder(DAILY_REMINDER_SATURDAY);
        INSTANCE.cancelReminder(DAILY_REMINDER_SUNDAY);
    }

    public void cancelAllEarlyReminders() {
        INSTANCE.cancelReminder(EARLY_REMINDER_MONDAY);
        INSTANCE.cancelReminder(EARLY_REMINDER_TUESDAY);
        INSTANCE.cancelReminder(EARLY_REMINDER_WEDNESDAY);
        INSTANCE.cancelReminder(EARLY_REMINDER_THURSDAY);
        INSTANCE.cancelReminder(EARLY_REMINDER_FRIDAY);
        INSTANCE.cancelReminder(EARLY_REMINDER_SATURDAY);
        INSTANCE.cancelReminder(EARLY_REMINDER_SUNDAY);
    }

    /**
     * The per-day flags are reset first so that the following setDailyReminderAlarm applies the
     * reset flags, cancelling any day they leave off; early and target alarms are cancelled
     * outright.
     */
    public void cancelAllProReminders() {
        PreferencesService.INSTANCE.resetDaysOfTheWeekReminders();
        INSTANCE.setDailyReminderAlarm();
        INSTANCE.cancelAllEarlyReminders();
        INSTANCE.cancelReminder(AlarmScheduler.TARGET_REMINDER);
    }

    public void enableRemindersBootReceiver(Context context) {
        // The boot receiver only needs to run while at least one reminder kind is on
        boolean enable = PreferencesService.INSTANCE.isDailyReminderEnabled() || PreferencesService.INSTANCE.isEarlyReminderEnabled() || PreferencesService.INSTANCE.isTargetReminderEnabled();
        ComponentName receiver = new ComponentName(context, RemindersBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        if(enable) {
            // DONT_KILL_APP keeps the running process alive while the receiver's state changes.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * The type is also the request code, which gives each reminder its own PendingIntent; the same
     * value in the extra tells NotificationPublisher which reminder fired.
     */
    private PendingIntent getPendingIntent(int reminderType) {
        GarvaVanApp context = GarvaVanApp.getInstance();

        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.TAG, reminderType);

        // FLAG_IMMUTABLE exists only from API 23; FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing matching PendingIntent.
        int requestFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getBroadcast(context, reminderType, intent, requestFlags);
    }

    /**
     * Moves the reminder time to the given weekday within its own week and subtracts the lead
     * minutes, then pushes it one week ahead unless it is strictly after now. Example: with a
     * reminder at Wednesday 20:00, day 1 and 30 minutes give Monday 19:30 of that week; if it is
     * already Tuesday, next Monday 19:30 is returned.
     */
    private DateTime getNextDayOfTheWeekAlarm(DateTime time, int dayOfWeek, int minutesBefore) {
        DateTime dateTime = time.withDayOfWeek(dayOfWeek).minusMinutes(minutesBefore);
        if(dateTime.isAfterNow()) {
            return dateTime;
        }

        // This week's slot has already passed, use the same slot next week
        return dateTime.plusWeeks(1);
    }

    /**
     * Maps ISO weekday 1 to 7 and the reminder kind to a request code; any other day number yields
     * 0.
     */
    private int getReminderType(int dayOfTheWeek, boolean dailyReminder) {
        switch(dayOfTheWeek) {
            case 1:
                return dailyReminder ? DAILY_REMINDER_MONDAY : EARLY_REMINDER_MONDAY;
            case 2:
                return dailyReminder ? DAILY_REMINDER_TUESDAY : EARLY_REMINDER_TUESDAY;
            case 3:
                return dailyReminder ? DAILY_REMINDER_WEDNESDAY : EARLY_REMINDER_WEDNESDAY;
            case 4:
                return dailyReminder ? DAILY_REMINDER_THURSDAY : EARLY_REMINDER_THURSDAY;
            case 5:
                return dailyReminder ? DAILY_REMINDER_FRIDAY : EARLY_REMINDER_FRIDAY;
            case 6:
                return dailyReminder ? DAILY_REMINDER_SATURDAY : EARLY_REMINDER_SATURDAY;
            case 7:
                return dailyReminder ? DAILY_REMINDER_SUNDAY : EARLY_REMINDER_SUNDAY;
        }

        return 0;
    }
}
