/*
 * Reacts to the three reminder switches on the RemindersAndNotifications screen, chosen by kind.
 * Turning a switch on first goes through ensureNotificationPermission, and nothing else runs if
 * that returns false; turning it off skips the check. When the change goes ahead, the code checks
 * whether the matching notification channel is disabled, stores the switch state in shared
 * preferences, and updates the alarms and the boot receiver. Kinds 0 and 2 also report a combined
 * reminder mode to Firebase Analytics, built from the start-reminder and completion-notification
 * switches.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.view.RemindersAndNotifications;

import com.torlera.garvavan.notification.AlarmScheduler;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.GoogleAnalyticsUserProperties;
import com.torlera.garvavan.preference.PreferencesService;

/**
 * Kind 0 stores dailyReminder, 1 earlyReminder and 2 targetReminder, each with a
 * RemindersAndNotifications owner.
 */
public final class ReminderCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    /**
     * Must be a RemindersAndNotifications for every kind, because it is cast without a check.
     */
    public final Object owner;

    public ReminderCheckedListener(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        String mode;

        switch (kind) {
            case 0:
                final RemindersAndNotifications notifications = (RemindersAndNotifications) owner;

                // Because || short-circuits, the permission check runs only when the switch is
                // being turned on.
                if (!isChecked ||
                    RemindersAndNotifications.ensureNotificationPermission(notifications,
                                                                          (Switch) button)) {

                    if (isChecked) {
                        notifications.checkChannelDisabled(notifications.reminderEnableSwitch,
                                                           FastConstants.FAST_START_REMINDER_CHANNEL);
                    }

                    // The other switch is read as it is now, while isChecked gives the new state
                    // of this one; together they choose the mode.
                    final boolean completionNotificationsEnabled =
                        notifications.notificationsSwitch.isChecked();

                    // For example, start on with completion off gives "start", and both off gives
                    // "none".
                    if (isChecked && completionNotificationsEnabled) {
                        mode = "both";
                    } else {
                        if (isChecked) {
                            mode = "start";
                        } else {
                            if (completionNotificationsEnabled) {
                                mode = "end";
                            } else {
                                mode = "none";
                            }
                        }
                    }

                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(notifications);
                    analytics.setUserProperty(GoogleAnalyticsUserProperties.REMINDER_SETTINGS.getName(), mode);

                    // This is written only after the permission gate passes, so a refused
                    // permission leaves the stored value unchanged.
                    PreferencesService.INSTANCE.sharedPreferences.edit()
                        .putBoolean("dailyReminder", isChecked).apply();

                    notifications.updateStartReminderAlarms();
                    notifications.updateDayCheckBoxes();
                    AlarmScheduler.INSTANCE.enableRemindersBootReceiver(notifications);
                }

                break;
            case 1:
                final RemindersAndNotifications remindersScreen = (RemindersAndNotifications) owner;

                // Same permission gate as kind 0.
                if (!isChecked || RemindersAndNotifications.ensureNotificationPermission(
                    remindersScreen, ((Switch) button))) {

                    if (isChecked) {
                        remindersScreen.checkChannelDisabled(remindersScreen.remindMeBeforehandSwitch,
                                                             FastConstants.FAST_EARLY_REMINDER_CHANNEL);
                    }

                    PreferencesService.INSTANCE.sharedPreferences.edit()
                        .putBoolean("earlyReminder", isChecked).apply();
                    // The early-reminder time can be chosen only while this switch is on.
                    remindersScreen.earlyReminderTimeSpinner.setEnabled(isChecked);
                    remindersScreen.updateEarlyReminderAlarm();
                    remindersScreen.updateDayCheckBoxes();
                    AlarmScheduler.INSTANCE.enableRemindersBootReceiver(remindersScreen);
                }

                break;
            case 2:
                final RemindersAndNotifications remindersAndNotifications =
                    (RemindersAndNotifications) owner;

                if (!isChecked ||
                    RemindersAndNotifications.ensureNotificationPermission(
                        remindersAndNotifications, (Switch) button)) {
                    if (isChecked) {
                        remindersAndNotifications.checkChannelDisabled(
                            remindersAndNotifications.notificationsSwitch,
                            FastConstants.FAST_COMPLETED_REMINDER_CHANNEL);
                    }

                    // This mirrors kind 0 from the other side: isChecked is the completion switch
                    // and the start switch is read, so the same four modes result.
                    final boolean startRemindersEnabled =
                        remindersAndNotifications.reminderEnableSwitch.isChecked();

                    if (startRemindersEnabled && isChecked) {
                        mode = "both";
                    } else {
                        if (startRemindersEnabled) {
                            mode = "start";
                        } else {
                            if (isChecked) {
                                mode = "end";
                            } else {
                                mode = "none";
                            }
                        }
                    }

                    FirebaseAnalytics firebaseAnalytics =
                        FirebaseAnalytics.getInstance(remindersAndNotifications);
                    firebaseAnalytics.setUserProperty(GoogleAnalyticsUserProperties.REMINDER_SETTINGS.getName(), mode);

                    PreferencesService.INSTANCE.sharedPreferences.edit()
                        .putBoolean("targetReminder", isChecked).apply();

                    // Looking up the ongoing fast reads the repository, so it is done on a new
                    // thread before the target alarm is set; turning the switch off cancels the
                    // alarm directly.
                    if (isChecked) {
                        new Thread(
                            () -> AlarmScheduler.INSTANCE.setTargetReminderAlarm(AppRepository.getOrCreateInstance(remindersAndNotifications).getOngoingFast())).start();
                    } else {
                        AlarmScheduler.INSTANCE.cancelReminder(AlarmScheduler.TARGET_REMINDER);
                    }

                    // Called after the alarm change whether the switch went on or off.
                    AlarmScheduler.INSTANCE.enableRemindersBootReceiver(remindersAndNotifications);
                }

                break;
        }
    }
}
