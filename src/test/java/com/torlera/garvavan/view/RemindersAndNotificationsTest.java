/*
 * Drives the reminders screen, the alarm receivers and the boot and upgrade paths under
 * Robolectric, then checks what lands in the shadow AlarmManager and NotificationManager. Every
 * test starts from AppFixture.reset() with notification permission granted and a stored daily
 * reminder time of 7:30. assertSevenWeeklyAlarmsAt0730 depends on that time. Alarms are fired by
 * hand through the shadow. Work that finishes off the main thread is awaited with waitUntil, so
 * tests poll for a result instead of expecting it at once.
 */
package com.torlera.garvavan.view;

import static com.torlera.garvavan.AppFixture.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.notification.AlarmScheduler;
import com.torlera.garvavan.notification.RemindersBootReceiver;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.preference.AppUpgradeReceiver;
import com.torlera.garvavan.preference.PreferencesService;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** The reminders screen arms the alarms, an alarm posts its notification, reboot re-arms. */
@RunWith(RobolectricTestRunner.class)
public class RemindersAndNotificationsTest {

    private GarvaVanApp app;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        app = GarvaVanApp.getInstance();
        // Granted up front because several tests below expect a fired alarm to end in a posted
        // notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The baseline time that the upgrade test inherits; the switch test overwrites it and must
        // set it back to 7:30 through the picker.
        PreferencesService.INSTANCE.setDailyReminderTime("7:30");
    }


    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Counts the notifications the shadow holds, so an alarm that posts nothing leaves the count
     * unchanged.
     */
    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /**
     * Saving runs on an executor, so this polls the repository until the ongoing fast appears and
     * returns that stored copy rather than the local object. The last constructor argument,
     * 57,600,000 ms, is 16 hours.
     */
    private Fast storeRunningFast() throws Exception {
        Fast fast = new Fast(DateTime.now(), DateTime.now().minusHours(2), null, 57600000L);
        fast.setStatus(FastStatus.RUNNING);
        AppRepository.getInstance().saveOnExecutor(fast);
        waitUntil(() -> AppFixture.offMain(() -> AppRepository.getInstance().getOngoingFast()) != null);
        return AppFixture.offMain(() -> AppRepository.getInstance().getOngoingFast());
    }

    /**
     * Expects one alarm per weekday, each repeating every 7 × 24 × 3600 × 1000 = 604,800,000 ms,
     * which is one week. All must be at 07:30 local time and in the future, so an alarm for a day
     * whose 7:30 has already passed must still trigger later than now.
     */
    private void assertSevenWeeklyAlarmsAt0730() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager().getScheduledAlarms();
        assertEquals(7, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            DateTime at = new DateTime(alarm.getTriggerAtMs());
            assertEquals(7 * 24 * 3600 * 1000L, alarm.getIntervalMs());
            assertEquals(7, at.getHourOfDay());
            assertEquals(30, at.getMinuteOfHour());
            assertTrue(at.isAfterNow());
        }
    }

    @Test
    public void dailyReminderSwitchArmsSevenAlarmsAndTheBootReceiver() {
        // Starting from a different time means the label assertion proves that the picker produced
        // 7:30, not setUp.
        PreferencesService.INSTANCE.setDailyReminderTime("21:05");
        RemindersAndNotifications screen = Robolectric.buildActivity(RemindersAndNotifications.class).setup().get();
        screen.findViewById(R.id.startTimeTV).performClick();
        // Hour value 6, minute value 30 and AM/PM index 0 are expected to read back as 07:30 AM,
        // so the hour picker's value sits one below the hour it shows.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hourPickerNP)).setValue(6);
        ((NumberPicker) picker.findViewById(R.id.minutesPickerNP)).setValue(30);
        ((NumberPicker) picker.findViewById(R.id.amPmPickerNP)).setValue(0);
        picker.findViewById(R.id.okTV).performClick();
        assertEquals("07:30 AM", ((TextView) screen.findViewById(R.id.startTimeTV)).getText().toString());

        // The first click turns the daily reminder on. Besides arming the seven alarms, it enables
        // the boot receiver component so the alarms can be re-armed after a restart.
        screen.findViewById(R.id.reminderEnableS).performClick();
        assertTrue(PreferencesService.INSTANCE.isDailyReminderEnabled());
        assertSevenWeeklyAlarmsAt0730();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, RemindersBootReceiver.class)));

        // A second click toggles the switch off and must cancel all seven alarms.
        screen.findViewById(R.id.reminderEnableS).performClick();
        assertEquals(0, alarmManager().getScheduledAlarms().size());
    }

    @Test
    public void dailyAlarmNotifiesOnlyWithoutARunningFast() throws Exception {
        PreferencesService.INSTANCE.setDailyReminder(true);
        AlarmScheduler.INSTANCE.setDailyReminderAlarm();
        // Firing the first scheduled alarm by hand runs its pending intent; the notification is
        // posted asynchronously, hence the wait.
        alarmManager().fireAlarm(alarmManager().getScheduledAlarms().get(0));
        waitUntil(() -> notifications() == 1);
        assertEquals("fastReminderChannel", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).getChannelId());

        // Once a fast is running, re-arming and firing the alarm again must post nothing.
        storeRunningFast();
        AlarmScheduler.INSTANCE.setDailyReminderAlarm();
        alarmManager().fireAlarm(alarmManager().getScheduledAlarms().get(0));
        // An absence can't be polled for, so the test gives background work a fixed 300 ms and
        // drains the main looper before checking that the count is still 1.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, notifications());
    }

    @Test
    public void proRemindersAreLockedWithoutPro() {
        RemindersAndNotifications screen = Robolectric.buildActivity(RemindersAndNotifications.class).setup().get();
        // With no purchase token stored, the pro-only controls are disabled.
        assertFalse(screen.notificationsSwitch.isEnabled());
        assertFalse(screen.mondayCheckBox.isEnabled());
        screen.findViewById(R.id.notificationsProOnlyTV).performClick();
        assertEquals(UpgradeToPro.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void completedSwitchArmsTheAlarmAtTheRunningFastsEnd() throws Exception {
        // A stored purchase token is what these tests treat as pro, which unlocks the
        // completed-fast switch.
        PreferencesService.INSTANCE.setPurchaseToken("test-token");
        Fast running = storeRunningFast();
        RemindersAndNotifications screen = Robolectric.buildActivity(RemindersAndNotifications.class).setup().get();

        screen.findViewById(R.id.notificationsS).performClick();
        assertTrue(PreferencesService.INSTANCE.isTargetReminderEnabled());
        // Polled because the alarm does not appear together with the click. Its trigger must equal
        // the running fast's expected end to the millisecond.
        waitUntil(() -> alarmManager().getScheduledAlarms().size() == 1);
        assertEquals(running.getExpectedEndDateTime().getMillis(), alarmManager().getScheduledAlarms().get(0).getTriggerAtMs());

        alarmManager().fireAlarm(alarmManager().getScheduledAlarms().get(0));
        waitUntil(() -> notifications() == 1);
    }

    @Test
    public void bootReceiverRearmsWhatThePreferencesSay() throws Exception {
        // Daily plus early reminders, with the early one 30 minutes before the 7:30 reminder,
        // should give 14 alarms after boot.
        PreferencesService.INSTANCE.setDailyReminder(true);
        PreferencesService.INSTANCE.setEarlyReminder(true);
        PreferencesService.INSTANCE.setEarlyReminderTime("30 minutes before");

        // Calling onReceive directly simulates the boot broadcast; re-arming completes
        // asynchronously.
        new RemindersBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitUntil(() -> alarmManager().getScheduledAlarms().size() == 14);
        // Early alarms sit at 7:30 − 30 min = 7:00, while the daily ones keep minute 30. Counting
        // minute 0 therefore picks out exactly the seven early alarms.
        long early = alarmManager().getScheduledAlarms().stream()
                .filter(a -> new DateTime(a.getTriggerAtMs()).getMinuteOfHour() == 0).count();
        assertEquals(7, early);
    }

    @Test
    public void upgradeMovesTheLegacyReminderToSevenWeeklyAlarms() {
        // Writes the flag straight into shared preferences under the key isReminderEnabled,
        // bypassing the PreferencesService setters.
        PreferencesService.INSTANCE.sharedPreferences.edit().putBoolean("isReminderEnabled", true).commit();
        // The package-replaced broadcast moves that flag onto the daily reminder and arms the
        // weekly alarms at the setUp time.
        new AppUpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(PreferencesService.INSTANCE.isDailyReminderEnabled());
        assertSevenWeeklyAlarmsAt0730();
    }
}
