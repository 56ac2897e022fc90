/*
 * Drives the reminder settings screen. It loads stored reminder preferences into switches, a time
 * label, an early-reminder spinner and seven day checkboxes, writes user edits back through
 * PreferencesService, and asks AlarmScheduler to set or cancel alarms after each change. onCreate
 * must bind every view field before its closing call to onPurchaseTokenUpdated, which gates the
 * pro-only controls and then sets whether the day checkboxes are enabled. On each start the screen
 * either requests the notification permission or goes straight to checkNotificationsEnabled. A
 * permission result with request code 101 leads back to that same check, which shows dialogs when
 * notifications as a whole or single channels are switched off.
 */
package com.torlera.garvavan.view;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.garvavan.ui.PurchaseAwareActivity;
import app.listeners.ChannelDialogClickListener;
import app.listeners.ReminderCheckedListener;
import app.listeners.RemindersDialogClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.notification.AlarmScheduler;
import com.torlera.garvavan.persistence.entity.GoogleAnalyticsUserProperties;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.custom.FastTimeDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class RemindersAndNotifications extends PurchaseAwareActivity {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * These view fields are bound in onCreate and read by the update methods below, so they are
     * null until onCreate has run.
     */
    public Switch reminderEnableSwitch;
    public Switch remindMeBeforehandSwitch;
    public Switch notificationsSwitch;
    public CheckBox mondayCheckBox;
    public CheckBox tuesdayCheckBox;
    public CheckBox wednesdayCheckBox;
    public CheckBox thursdayCheckBox;
    public CheckBox fridayCheckBox;
    public CheckBox saturdayCheckBox;
    public CheckBox sundayCheckBox;
    public Spinner earlyReminderTimeSpinner;
    public ArrayAdapter earlyReminderLabelsAdapter;

    // Unchecks the switch and asks for the permission when notifications are not allowed yet.
    public static boolean ensureNotificationPermission(RemindersAndNotifications activity, Switch eventSwitch) {
        boolean permissionGranted = true;
        // Below API 33 posting notifications needs no runtime permission, so permissionGranted
        // stays true and the switch is left untouched.
        boolean permissionRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        if (permissionRequired) {
            permissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        if (!permissionGranted) {
            // setChecked fires the switch's change listener if the switch was checked.
            eventSwitch.setChecked(false);
            // The answer arrives later in onRequestPermissionsResult, matched by the same code
            // 101, so the value returned here is the state before the user answers.
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
        return permissionGranted;
    }

    public void goToUpgradeToProFeatures(View view) {
        // Pro users stay on this screen; only non-pro users are sent to the upgrade screen.
        if (!PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            startActivity(new Intent(this, UpgradeToPro.class));
        }
    }

    @Override
    public final void onPurchaseTokenUpdated() {
        TextView remindMeBeforehandTV = findViewById(R.id.remindMeBeforehandTV);
        View remindMeBeforehandProOnlyTV = findViewById(R.id.remindMeBeforehandProOnlyTV);
        TextView sendEarlyReminderTV = findViewById(R.id.sendEarlyReminderTV);
        View sendEarlyReminderProOnlyTV = findViewById(R.id.sendEarlyReminderProOnlyTV);
        TextView sendMeRemindersOnTheseDaysTV = findViewById(R.id.sendMeRemindersOnTheseDaysTV);
        View sendMeRemindersOnTheseDaysProOnlyTV = findViewById(R.id.sendMeRemindersOnTheseDaysProOnlyTV);
        View notificationsProOnlyTV = findViewById(R.id.notificationsProOnlyTV);
        TextView notificationsTV = findViewById(R.id.notificationsTV);
        PreferencesService preferences = PreferencesService.INSTANCE;
        // Each row pairs a label, a pro-only tag and a control. Pro users get dark labels, hidden
        // tags and visible or enabled controls; others get gray labels, visible tags and hidden or
        // disabled controls.
        if (preferences.areProFeaturesEnabled()) {
            remindMeBeforehandTV.setTextColor(ContextCompat.getColor(this, R.color.blackish));
            remindMeBeforehandProOnlyTV.setVisibility(View.GONE);
            remindMeBeforehandSwitch.setVisibility(View.VISIBLE);

            sendEarlyReminderTV.setTextColor(ContextCompat.getColor(this, R.color.blackish));
            sendEarlyReminderProOnlyTV.setVisibility(View.GONE);
            earlyReminderTimeSpinner.setVisibility(View.VISIBLE);

            sendMeRemindersOnTheseDaysTV.setTextColor(ContextCompat.getColor(this, R.color.blackish));
            sendMeRemindersOnTheseDaysProOnlyTV.setVisibility(View.GONE);

            notificationsProOnlyTV.setVisibility(View.GONE);
            notificationsTV.setTextColor(ContextCompat.getColor(this, R.color.blackish));
            notificationsSwitch.setEnabled(true);
        } else {
            remindMeBeforehandTV.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
            remindMeBeforehandProOnlyTV.setVisibility(View.VISIBLE);
            remindMeBeforehandSwitch.setVisibility(View.GONE);

            sendEarlyReminderTV.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
            sendEarlyReminderProOnlyTV.setVisibility(View.VISIBLE);
            earlyReminderTimeSpinner.setVisibility(View.GONE);

            sendMeRemindersOnTheseDaysTV.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
            sendMeRemindersOnTheseDaysProOnlyTV.setVisibility(View.VISIBLE);

            notificationsProOnlyTV.setVisibility(View.VISIBLE);
            notificationsTV.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
            notificationsSwitch.setEnabled(false);

            // The change listener is attached in onCreate before the first call here, so
            // unchecking a checked switch also runs that listener.
            notificationsSwitch.setChecked(false);
            // Without pro, reminders go out on every day of the week, and the early and completed
            // alarms are cancelled.
            AlarmScheduler.INSTANCE.cancelAllProReminders();
        }
        // This runs in both branches because the day checkboxes depend on pro status as well as on
        // the two reminder switches.
        updateDayCheckBoxes();
    }

    @Override
    public final void onBackPressed() {
        // When this screen is the only activity in its task, going back would leave the app, so
        // MainActivity is started first; super.onBackPressed then finishes this screen either way.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminders_and_notifications);

        // At or above the largest font scale in FastConstants, the title is set to 22 in scaled
        // pixels, the unit setTextSize uses by default.
        if (getResources().getConfiguration().fontScale >= FastConstants.ANDROID_LARGEST_FONT_SCALE) {
            TextView titleTV = findViewById(R.id.titleTV);
            titleTV.setTextSize(22);
        }
        FastUtils.fixStatusBarForXiaomiDevices(this);

        reminderEnableSwitch = findViewById(R.id.reminderEnableS);
        PreferencesService preferences = PreferencesService.INSTANCE;
        reminderEnableSwitch.setChecked(preferences.isDailyReminderEnabled());
        reminderEnableSwitch.setOnCheckedChangeListener(new ReminderCheckedListener(0, this));

        TextView startTimeTV = findViewById(R.id.startTimeTV);
        startTimeTV.setText(FastUtils.getTimeWithProperTimeFormat(FastUtils.getDailyReminderDateTime()));
        startTimeTV.setOnClickListener(v -> {
            FastTimeDialog timeDialog = new FastTimeDialog(this, FastUtils.getDailyReminderDateTime());
            timeDialog.setOkOnClickListener(ok -> {
                DateTime time = timeDialog.getNewTime();
                // The time is saved as hour and minute joined by a colon with no zero padding, so
                // 7:05 is stored as "7:5".
                PreferencesService.INSTANCE.setDailyReminderTime(time.getHourOfDay() + ":" + time.getMinuteOfHour());
                startTimeTV.setText(FastUtils.getTimeWithProperTimeFormat(time));
                // Both alarm kinds are refreshed after a new time is chosen; each method reads its
                // own switch and then sets or cancels its alarm.
                updateStartReminderAlarms();
                updateEarlyReminderAlarm();
                timeDialog.dismiss();
            });
            timeDialog.show();
        });

        boolean remindMeBeforehand = preferences.isEarlyReminderEnabled();
        remindMeBeforehandSwitch = findViewById(R.id.remindMeBeforehandS);
        remindMeBeforehandSwitch.setChecked(remindMeBeforehand);
        remindMeBeforehandSwitch.setOnCheckedChangeListener(new ReminderCheckedListener(1, this));
        earlyReminderTimeSpinner = findViewById(R.id.sendEarlyReminderTimeS);
        // The spinner can only be edited while the early reminder is on, and at creation this
        // follows the stored preference.
        earlyReminderTimeSpinner.setEnabled(remindMeBeforehand);
        earlyReminderLabelsAdapter = ArrayAdapter.createFromResource(
                this,
                R.array.early_reminder_labels,
                R.layout.spinner_blue_simple_item
        );
        earlyReminderLabelsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        earlyReminderTimeSpinner.setAdapter(earlyReminderLabelsAdapter);
        // The stored value is the label text itself, so its position is looked up in the adapter;
        // false restores it without animation.
        earlyReminderTimeSpinner.setSelection(
                earlyReminderLabelsAdapter.getPosition(preferences.getEarlyReminderTime()),
                false
        );
        earlyReminderTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This saves the selected label string, not its index, and then resets or cancels
                // the early alarm for the new choice.
                PreferencesService.INSTANCE.setEarlyReminderTime((String) parent.getItemAtPosition(position));
                updateEarlyReminderAlarm();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Indices run from Monday at 0 to Sunday at 6, the same order in which
        // updateReminderOnADayOfTheWeek writes them back.
        Boolean[] dayChecked = preferences.getDaysOfTheWeekReminders();

        mondayCheckBox = findViewById(R.id.sendMeRemindersOnMonCB);
        mondayCheckBox.setChecked(dayChecked[0]);

        tuesdayCheckBox = findViewById(R.id.sendMeRemindersOnTueCB);
        tuesdayCheckBox.setChecked(dayChecked[1]);

        wednesdayCheckBox = findViewById(R.id.sendMeRemindersOnWedCB);
        wednesdayCheckBox.setChecked(dayChecked[2]);

        thursdayCheckBox = findViewById(R.id.sendMeRemindersOnThuCB);
        thursdayCheckBox.setChecked(dayChecked[3]);

        fridayCheckBox = findViewById(R.id.sendMeRemindersOnFriCB);
        fridayCheckBox.setChecked(dayChecked[4]);

        saturdayCheckBox = findViewById(R.id.sendMeRemindersOnSatCB);
        saturdayCheckBox.setChecked(dayChecked[5]);

        sundayCheckBox = findViewById(R.id.sendMeRemindersOnSunCB);
        sundayCheckBox.setChecked(dayChecked[6]);

        notificationsSwitch = findViewById(R.id.notificationsS);
        notificationsSwitch.setChecked(preferences.isTargetReminderEnabled());
        notificationsSwitch.setOnCheckedChangeListener(new ReminderCheckedListener(2, this));

        // This call must come last. It reads remindMeBeforehandSwitch, earlyReminderTimeSpinner,
        // notificationsSwitch and, through updateDayCheckBoxes, reminderEnableSwitch and all seven
        // checkboxes, which are still null before the lines above run.
        onPurchaseTokenUpdated();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's notification request uses 101. The check reads the permission again
        // instead of grantResults, so a denial ends in the branch that records false.
        if (requestCode == 101) {
            checkNotificationsEnabled();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        boolean permissionRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        // This runs on every start, so coming back from the system settings repeats the check. On
        // API 33+ a missing permission triggers a new request, and the check then waits for its
        // result.
        boolean permissionNotGranted = permissionRequired && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
        if (permissionNotGranted) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        } else {
            checkNotificationsEnabled();
        }
    }

    public final void checkChannelDisabled(Switch eventSwitch, String channelId) {
        // Notification channels exist only from API 26. The empty check also keeps a null id away
        // from the string switch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            // An unknown channel comes back null and is skipped; importance NONE means the
            // channel's notifications are blocked.
            if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                String channelLabel;
                switch (channelId) {
                    case FastConstants.FAST_EARLY_REMINDER_CHANNEL:
                        channelLabel = getString(R.string.early_reminder);
                        break;
                    case FastConstants.FAST_COMPLETED_REMINDER_CHANNEL:
                        channelLabel = getString(R.string.fast_completed_reminder);
                        break;
                    case FastConstants.FAST_START_REMINDER_CHANNEL:
                        channelLabel = getString(R.string.start_reminder);
                        break;
                    // Channel ids outside these three get no label, and the empty check below then
                    // shows no dialog.
                    default:
                        channelLabel = null;
                        break;
                }
                if (!TextUtils.isEmpty(channelLabel)) {
                    // The title is the label followed by " Disabled". The OK listener receives the
                    // channel and the cancel listener receives the switch, each built with a
                    // different integer.
                    FastDialogs.getAlertDialog(
                            this,
                            channelLabel + " Disabled",
                            getString(R.string.notifications_channel_disabled_description),
                            getString(R.string.ok),
                            new ChannelDialogClickListener(this, channel, 0),
                            getString(R.string.cancel),
                            new ChannelDialogClickListener(this, eventSwitch, 1)
                    ).show();
                }
            }
        }
    }

    public final void checkNotificationsEnabled() {
        boolean permissionRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        // Below API 33 the permission counts as granted, so the result rests only on whether the
        // app's notifications are enabled.
        boolean permissionGranted = !permissionRequired || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        String notificationsReminderEnabled = GoogleAnalyticsUserProperties.NOTIFICATIONS_ENABLED.getName();
        if (permissionGranted) {
            boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            // The user property is stored as the string "true" or "false".
            FirebaseAnalytics.getInstance(this).setUserProperty(notificationsReminderEnabled, String.valueOf(areNotificationsEnabled));
            if (areNotificationsEnabled) {
                // Each switch is paired with one channel id, so a channel dialog's cancel listener
                // gets the matching switch.
                checkChannelDisabled(reminderEnableSwitch, FastConstants.FAST_START_REMINDER_CHANNEL);
                checkChannelDisabled(remindMeBeforehandSwitch, FastConstants.FAST_EARLY_REMINDER_CHANNEL);
                checkChannelDisabled(notificationsSwitch, FastConstants.FAST_COMPLETED_REMINDER_CHANNEL);
            } else {
                FastDialogs.getAlertDialog(
                        this,
                        getString(R.string.notifications_disabled),
                        getString(R.string.notifications_disabled_description),
                        getString(R.string.ok),
                        new RemindersDialogClickListener(this, 0),
                        getString(R.string.cancel),
                        new RemindersDialogClickListener(this, 1)
                ).show();
            }
        } else {
            // Without the permission no dialog is shown here; only "false" is recorded.
            FirebaseAnalytics.getInstance(this).setUserProperty(notificationsReminderEnabled, String.valueOf(false));
        }
    }

    public final void updateStartReminderAlarms() {
        // This reads the switch, not the stored preference, so the switch must already show the
        // current state when it is called.
        if (reminderEnableSwitch.isChecked()) {
            AlarmScheduler.INSTANCE.setDailyReminderAlarm();
        } else {
            AlarmScheduler.INSTANCE.cancelAllDailyReminders();
        }
    }

    public final void updateDayCheckBoxes() {
        boolean isPro = PreferencesService.INSTANCE.areProFeaturesEnabled();
        // Example: a pro user with the daily reminder off but the early reminder on gets enabled
        // checkboxes, while a non-pro user always gets disabled ones, whatever the switches show.
        boolean shouldEnableDayCheckBoxes = isPro && (reminderEnableSwitch.isChecked() || remindMeBeforehandSwitch.isChecked());
        mondayCheckBox.setEnabled(shouldEnableDayCheckBoxes);
        tuesdayCheckBox.setEnabled(shouldEnableDayCheckBoxes);
        wednesdayCheckBox.setEnabled(shouldEnableDayCheckBoxes);
        thursdayCheckBox.setEnabled(shouldEnableDayCheckBoxes);
        fridayCheckBox.setEnabled(shouldEnableDayCheckBoxes);
        saturdayCheckBox.setEnabled(shouldEnableDayCheckBoxes);
        sundayCheckBox.setEnabled(shouldEnableDayCheckBoxes);
    }

    public final void updateEarlyReminderAlarm() {
        // Like updateStartReminderAlarms, this goes by the switch's current state rather than by
        // the stored preference.
        if (remindMeBeforehandSwitch.isChecked()) {
            AlarmScheduler.INSTANCE.setEarlyReminderAlarm();
        } else {
            AlarmScheduler.INSTANCE.cancelAllEarlyReminders();
        }
    }

    public void updateReminderOnADayOfTheWeek(View view) {
        PreferencesService preferences = PreferencesService.INSTANCE;
        // Starts from the stored seven flags and changes only the one for the tapped checkbox; an
        // id not listed below leaves the array as it was read.
        Boolean[] dayChecked = preferences.getDaysOfTheWeekReminders();
        CheckBox checkBox = (CheckBox) view;
        switch (checkBox.getId()) {
            case R.id.sendMeRemindersOnFriCB:
                dayChecked[4] = checkBox.isChecked();
                break;
            case R.id.sendMeRemindersOnMonCB:
                dayChecked[0] = checkBox.isChecked();
                break;
            case R.id.sendMeRemindersOnSatCB:
                dayChecked[5] = checkBox.isChecked();
                break;
            case R.id.sendMeRemindersOnSunCB:
                dayChecked[6] = checkBox.isChecked();
                break;
            case R.id.sendMeRemindersOnThuCB:
                dayChecked[3] = checkBox.isChecked();
                break;
            case R.id.sendMeRemindersOnTueCB:
                dayChecked[1] = checkBox.isChecked();
                break;
            case R.id.sendMeRemindersOnWedCB:
                dayChecked[2] = checkBox.isChecked();
                break;
        }
        // All seven flags are written back under "dayOfTheWeekReminder_" plus the index, so
        // Friday, index 4, goes to "dayOfTheWeekReminder_4"; commit writes synchronously, once per
        // key.
        for (int day = 0; day < DateTimeConstants.DAYS_PER_WEEK; day++) {
            preferences.sharedPreferences.edit()
                    .putBoolean("dayOfTheWeekReminder_" + day, dayChecked[day])
                    .commit();
        }
        // Both alarm kinds are then set or cancelled according to their switches.
        updateStartReminderAlarms();
        updateEarlyReminderAlarm();
    }

    public void goBack(View view) {
        // Going through onBackPressed makes the task-root check there apply to the on-screen back
        // button as well.
        onBackPressed();
    }

}
