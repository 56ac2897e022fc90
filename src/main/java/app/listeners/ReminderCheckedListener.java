package app.listeners;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.garvavan.view.RemindersAndNotifications;

import prefs.AppPreferences;

import stats.WeightFragment;

/**
 * Kind 0 stores dailyReminder, 1 earlyReminder and 2 targetReminder, each with a
 * RemindersAndNotifications owner. Any other kind toggles fasts on a WeightFragment's chart.
 */
public final class ReminderCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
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

                // Switching off needs no permission check. Switching on proceeds only if
                // ensureNotificationPermission returns true; otherwise no preference, alarm or
                // property changes.
                if (!isChecked ||
                    RemindersAndNotifications.ensureNotificationPermission(notifications,
                                                                          (Switch) button)) {

                    // The channel is checked only when enabling, with the switch that was turned
                    // on.
                    if (isChecked) {
                        notifications.checkChannelDisabled(notifications.reminderEnableSwitch,
                                                           "fastReminderChannel");
                    }

                    final boolean completionNotificationsEnabled =
                        notifications.notificationsSwitch.isChecked();

                    // Mode combines this switch with the completion switch. Case 2 builds the same
                    // value from its own side, so both report one shared user property.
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
                    analytics.setUserProperty(androidx.activity.f_2.s(4), mode);

                    // apply() updates the in-memory preferences at once, so the alarm and checkbox
                    // refreshes below see the new value.
                    AppPreferences.INSTANCE.preferences.edit()
                        .putBoolean("dailyReminder", isChecked).apply();

                    notifications.updateStartReminderAlarms();
                    notifications.updateDayCheckBoxes();
                    androidx.activity.f_2.d(notifications);
                }

                break;
            case 1:
                final RemindersAndNotifications namespace = (RemindersAndNotifications) owner;

                if (!isChecked || RemindersAndNotifications.ensureNotificationPermission(
                    namespace, ((Switch) button))) {

                    if (isChecked) {
                        namespace.checkChannelDisabled(namespace.remindMeBeforehandSwitch,
                                                       "fastEarlyReminderChannel");
                    }

                    AppPreferences.INSTANCE.preferences.edit()
                        .putBoolean("earlyReminder", isChecked).apply();
                    namespace.earlyReminderTimeSpinner.setEnabled(isChecked);
                    namespace.updateEarlyReminderAlarm();
                    namespace.updateDayCheckBoxes();
                    androidx.activity.f_2.d(namespace);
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
                            "fastCompletedReminderChannel");
                    }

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
                    firebaseAnalytics.setUserProperty(androidx.activity.f_2.s(4), mode);

                    AppPreferences.INSTANCE.preferences.edit()
                        .putBoolean("targetReminder", isChecked).apply();

                    // Enabling starts a new thread, while disabling makes a direct call. Both then
                    // reach the same final call.
                    if (isChecked) {
                        new Thread(
                            new androidx.activity.e_2(20, this)).start();
                    } else {
                        androidx.activity.f_2.c(74278990);
                    }

                    androidx.activity.f_2.d(remindersAndNotifications);
                }

                break;
            default:
                final WeightFragment fragment = (WeightFragment) owner;
                // The flag is kept even with no range selected. The view models are re-triggered
                // only once a range exists.
                fragment.showFasts = isChecked;

                if (fragment.range != null) {
                    fragment.weightViewModel.rangeTrigger.k(fragment.range);

                    // Fast data is re-requested only while fasts are shown. The weight range is
                    // requested in either case.
                    if (fragment.showFasts) {
                        fragment.fastViewModel.weightTrigger.k(fragment.range);
                    }

                    fragment.updateRangeText();
                }
        }
    }
}
