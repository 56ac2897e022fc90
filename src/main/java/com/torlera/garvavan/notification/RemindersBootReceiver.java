/*
 * Runs on any broadcast it receives, without checking the intent's action, and does all its work
 * on a new thread. Preferences come from the PreferencesService singleton and alarms are set
 * through the AlarmScheduler singleton. The receiver's context is used only to reach AppRepository
 * for the target reminder.
 */
package com.torlera.garvavan.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.preference.PreferencesService;

/**
 * Re-arms the reminder alarms after a reboot. Declared disabled; AlarmScheduler enables it while a
 * reminder is on.
 */
public class RemindersBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The running fast is read from the database, so the work leaves the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each reschedule step runs only if its own preference is on.
                PreferencesService prefs = PreferencesService.INSTANCE;
                if (prefs.isDailyReminderEnabled()) {
                    AlarmScheduler.INSTANCE.setDailyReminderAlarm();
                }

                if (prefs.isEarlyReminderEnabled()) {
                    AlarmScheduler.INSTANCE.setEarlyReminderAlarm();
                }

                if (prefs.isTargetReminderEnabled()) {
                    // The result of getOngoingFast goes straight to the scheduler. Nothing here
                    // checks for the case where no fast is running.
                    AlarmScheduler.INSTANCE.setTargetReminderAlarm(AppRepository.getOrCreateInstance(context).getOngoingFast());
                }
            }
        }).start();
    }
}
