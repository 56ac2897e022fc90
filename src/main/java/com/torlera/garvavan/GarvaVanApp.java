/*
 * Application subclass that keeps a static pointer to itself, set in the constructor,
 * attachBaseContext and onCreate, so code without a context, such as AppRepository, can reach the
 * application. At startup it registers three reminder notification channels on API 26 and later,
 * then initializes the ThreeTen time zone data.
 */
package com.torlera.garvavan;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.Arrays;
import java.util.List;

import util.ReminderChannels;

public class GarvaVanApp extends Application {

    public static GarvaVanApp instance;

    public GarvaVanApp() {
        super();
        instance = this;
    }

    public static GarvaVanApp getInstance() {
        return instance;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;

        // Notification channels are only available on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each channel comes from ReminderChannels, gets a localized description and is passed
            // to ReminderChannels.configure before it is registered.
            NotificationChannel startReminder = ReminderChannels.startReminder(getString(R.string.start_reminder));
            startReminder.setDescription(getString(R.string.start_reminder_description));
            ReminderChannels.configure(startReminder);

            NotificationChannel earlyReminder = ReminderChannels.earlyReminder(getString(R.string.early_reminder));
            earlyReminder.setDescription(getString(R.string.early_reminder_description));
            ReminderChannels.configure(earlyReminder);

            NotificationChannel fastCompletedReminder =
                    ReminderChannels.fastCompleted(getString(R.string.fast_completed_reminder));
            fastCompletedReminder.setDescription(getString(R.string.fast_completed_reminder_description));
            ReminderChannels.configure(fastCompletedReminder);

            List<NotificationChannel> reminderChannels =
                    Arrays.asList(startReminder, earlyReminder, fastCompletedReminder);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Registering channels that already exist doesn't reset the user's settings for them,
            // so this can run on every start.
            notificationManager.createNotificationChannels(reminderChannels);
        }

        // Must run before any org.threeten.bp ZoneId lookup, such as the one in
        // AppRepository.getEndedFastsBetween.
        AndroidThreeTen.init(this);
    }
}
