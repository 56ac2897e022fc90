package com.torlera.garvavan;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import activity.ActivityRef;

import init.ContextInitializer;
import init.StartupFlags;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import platform.ChannelSupport;

import registry.InitializerHolder;

import startup.StartupAction;
import startup.StartupRunner;

import util.Converters;
import util.ReminderChannels;

public class GarvaVanApp extends Application {

    public static GarvaVanApp instance;

    /**
     * instance is set here, in attachBaseContext and in onCreate, so it is non-null as early as
     * possible; AppRepository.getInstance reads it.
     */
    public GarvaVanApp() {
        super();
        instance = this;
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
            ChannelSupport.prepare();
            NotificationChannel startReminder = ReminderChannels.startReminder(getString(R.string.start_reminder));
            startReminder.setDescription(getString(R.string.start_reminder_description));
            ReminderChannels.configure(startReminder);

            ChannelSupport.prepare();
            NotificationChannel earlyReminder = ReminderChannels.earlyReminder(getString(R.string.early_reminder));
            earlyReminder.setDescription(getString(R.string.early_reminder_description));
            ReminderChannels.configure(earlyReminder);

            ChannelSupport.prepare();
            NotificationChannel fastCompletedReminder =
                    ReminderChannels.fastCompleted(getString(R.string.fast_completed_reminder));
            fastCompletedReminder.setDescription(getString(R.string.fast_completed_reminder_description));
            ReminderChannels.configure(fastCompletedReminder);

            List<NotificationChannel> reminderChannels =
                    Arrays.asList(startReminder, earlyReminder, fastCompletedReminder);

            // All three channels are registered in one call, after each has its description set.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannels(reminderChannels);
        }

        // The runner is always built but only run when Converters.shouldLaunch returns true.
        StartupRunner runner = new StartupRunner(new ActivityRef(21, this));
        if (Converters.shouldLaunch()) {
            runner.run(new StartupAction(runner, null, 0));
        }

        // One-time registration of the context-backed initializer
        if (!StartupFlags.started.getAndSet(true)) {
            // getAndSet flips StartupFlags.started, so only the first call to reach this point
            // registers the initializer.
            ContextInitializer initializer = new ContextInitializer(this);
            // Registration is refused once InitializerHolder reports initialized.
            if (InitializerHolder.initialized.get()) {
                throw new IllegalStateException("Already initialized");
            }
            AtomicReference holder = InitializerHolder.initializer;
            boolean registered = false;
            // Retries only while the holder is still null after a failed compareAndSet; once
            // another initializer is present the loop ends and registration fails with the
            // exception below.
            do {
                if (holder.compareAndSet(null, initializer)) {
                    registered = true;
                    break;
                }
            } while (holder.get() == null);
            if (!registered) {
                throw new IllegalStateException("Initializer was already set, possibly with a default during initialization");
            }
        }
    }
}
