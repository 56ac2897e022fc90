/*
 * Each factory method creates a NotificationChannel at default importance under one of three
 * channel ids from FastConstants, with the visible name passed in. configure then adjusts a
 * channel before use.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.torlera.garvavan.FastConstants;

/**
 * Builds the app's notification channels (API 26+), with the ids NotificationPublisher posts on.
 */
public final class ReminderChannels {

    public static NotificationChannel startReminder(String name) {
        return new NotificationChannel(FastConstants.FAST_START_REMINDER_CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel earlyReminder(String name) {
        return new NotificationChannel(FastConstants.FAST_EARLY_REMINDER_CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel fastCompleted(String name) {
        return new NotificationChannel(FastConstants.FAST_COMPLETED_REMINDER_CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Lights and vibration, as the notifications ask for with DEFAULT_ALL.
     */
    public static void configure(NotificationChannel channel) {
        // These settings must be applied before the channel is registered with
        // NotificationManager, because the app cannot change a registered channel's behavior
        // afterwards.
        channel.enableLights(true);
        channel.enableVibration(true);
    }
}
