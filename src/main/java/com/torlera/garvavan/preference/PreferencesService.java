/*
 * Keeps app settings in one private SharedPreferences file, which is opened once when the INSTANCE
 * singleton is first used. Each setting has a key constant, a getter that supplies a default when
 * the key is absent, and a setter; some writes use apply, which returns before the disk write, and
 * others use commit, which writes synchronously. A few methods do more than store.
 * setPurchaseToken also updates an analytics user property and sends a local broadcast,
 * adjustPreferencesMapping moves an old reminder key and reschedules the alarm, and showHowToTour
 * clears its flag the first time it is read.
 */
package com.torlera.garvavan.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;
import com.torlera.garvavan.notification.AlarmScheduler;
import com.torlera.garvavan.persistence.entity.GoogleAnalyticsUserProperties;
import com.torlera.garvavan.persistence.entity.TimeFormat;
import com.torlera.garvavan.view.stats.StatsDisplayMode;

public enum PreferencesService {
    INSTANCE;

    private final String PREFERENCES = "fast_habit.prefs";
    private final String FAST_HOURS = "fastHours";
    private final String DAILY_REMINDER = "dailyReminder";
    private final String DAILY_REMINDER_TIME = "dailyReminderTime";
    private final String NOTIFICATION_ID = "notificationId";
    private final String SHOW_HOWTO_TOUR = "showHowToTour";
    private final String PURCHASE_TOKEN = "purchaseToken";
    private final String EARLY_REMINDER = "earlyReminder";
    private final String EARLY_REMINDER_TIME = "earlyReminderTime";
    private final String DAY_OF_THE_WEEK_REMINDER = "dayOfTheWeekReminder";
    private final String TARGET_REMINDER = "targetReminder";
    private final String INSTALLED_VERSION_CODE = "installedVersionCode";
    private final String SHOW_APP_RATING_REQUEST = "showAppRatingRequest";
    private final String FASTS_FOR_RATING_APP = "fastsRatingApp";
    private final String STATS_DISPLAY_MODE = "statsDisplayMode";
    private final String WEIGHT_UNIT = "weightUnit";
    private final String TIME_FORMAT = "timeFormat";
    private final int INITIAL_FASTS_FOR_RATING_APP = 10;

    /**
     * Public, so other code can read and edit the same file directly.
     */
    public SharedPreferences sharedPreferences;

    /**
     * This runs on first access to INSTANCE, so GarvaVanApp.getInstance() must already return the
     * app by then.
     */
    PreferencesService() {
        sharedPreferences = GarvaVanApp.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Runs only when the old "isReminderEnabled" key exists and DAILY_REMINDER does not. The old
     * key is removed in every such case, so a second call does nothing. Only a true value is
     * copied; the reminder with id 74278975 is then cancelled and the daily alarm is set again. A
     * false value leaves DAILY_REMINDER absent, and isDailyReminderEnabled still reads false.
     */
    public void adjustPreferencesMapping() {
        if (sharedPreferences.contains("isReminderEnabled") &&
                !sharedPreferences.contains(DAILY_REMINDER)) {
            boolean isReminderEnabled = sharedPreferences.getBoolean("isReminderEnabled", false);
            sharedPreferences.edit().remove("isReminderEnabled").apply();
            if (isReminderEnabled) {
                // commit is synchronous, so DAILY_REMINDER is already stored when the alarm calls
                // below run.
                sharedPreferences.edit().putBoolean(DAILY_REMINDER, isReminderEnabled).commit();
                AlarmScheduler.INSTANCE.cancelReminder(74278975);
                AlarmScheduler.INSTANCE.setDailyReminderAlarm();
            }
        }
    }

    public Integer getDefaultFastHours() {
        return sharedPreferences.getInt(FAST_HOURS, FastConstants.DEFAULT_FAST_HOURS);
    }

    /**
     * A null argument is ignored and the stored value is kept.
     */
    public void setDefaultFastHours(Integer fastHours) {
        if (fastHours != null) {
            sharedPreferences.edit().putInt(FAST_HOURS, fastHours).apply();
        }
    }

    public Boolean isDailyReminderEnabled() {
        return sharedPreferences.getBoolean(DAILY_REMINDER, false);
    }

    public void setDailyReminder(Boolean enable) {
        sharedPreferences.edit().putBoolean(DAILY_REMINDER, enable).apply();
    }

    public String getDailyReminderTime() {
        // Returns null when no time has been saved; there is no default.
        return sharedPreferences.getString(DAILY_REMINDER_TIME, null);
    }

    public void setDailyReminderTime(String dailyReminderTime) {
        sharedPreferences.edit().putString(DAILY_REMINDER_TIME, dailyReminderTime).commit();
    }

    /**
     * Adds one to the stored counter and saves it before returning it, so with nothing stored the
     * first call returns 1 and the next returns 2.
     */
    public int getAndUpdateNotificationId() {
        int notificationId = sharedPreferences.getInt(NOTIFICATION_ID, 0) + 1;
        sharedPreferences.edit().putInt(NOTIFICATION_ID, notificationId).apply();
        return notificationId;
    }

    /**
     * Returns true on the first call (the default is true) and stores false at the same time, so
     * every later call returns false.
     */
    public boolean showHowToTour() {
        boolean show = sharedPreferences.getBoolean(SHOW_HOWTO_TOUR, true);
        if (show) {
            sharedPreferences.edit().putBoolean(SHOW_HOWTO_TOUR, false).apply();
        }
        return show;
    }

    /**
     * Stores the token synchronously. It then sets SUBSCRIPTION_STATUS to "Pro" for any non-null
     * token and to "Regular" for null, and broadcasts "purchaseTokenUpdated" to local receivers.
     */
    public void setPurchaseToken(String purchaseToken) {
        sharedPreferences.edit().putString(PURCHASE_TOKEN, purchaseToken).commit();
        FirebaseAnalytics.getInstance(GarvaVanApp.getInstance())
                .setUserProperty(GoogleAnalyticsUserProperties.SUBSCRIPTION_STATUS.getName(), (purchaseToken == null) ? "Regular" : "Pro");
        LocalBroadcastManager.getInstance(GarvaVanApp.getInstance()).sendBroadcast(new Intent("purchaseTokenUpdated"));
    }

    public Boolean areProFeaturesEnabled() {
        // A missing key reads as null, which TextUtils.isEmpty counts as empty, so pro features
        // stay off until a non-empty token is stored.
        return !TextUtils.isEmpty(sharedPreferences.getString(PURCHASE_TOKEN, null));
    }

    public Boolean isEarlyReminderEnabled() {
        return sharedPreferences.getBoolean(EARLY_REMINDER, false);
    }

    public void setEarlyReminder(Boolean enable) {
        sharedPreferences.edit().putBoolean(EARLY_REMINDER, enable).apply();
    }

    public String getEarlyReminderTime() {
        // The default is the first entry of the early_reminder_labels resource, so the stored
        // value is a display label.
        String[] earlyReminderArray = GarvaVanApp.getInstance().getResources().getStringArray(R.array.early_reminder_labels);
        return sharedPreferences.getString(EARLY_REMINDER_TIME, earlyReminderArray[0]);
    }

    public void setEarlyReminderTime(String earlyReminderTime) {
        sharedPreferences.edit().putString(EARLY_REMINDER_TIME, earlyReminderTime).commit();
    }

    /**
     * Writes one key per index (dayOfTheWeekReminder_0, _1, …) and commits each one separately. A
     * null element throws when it is unboxed, and indices from 7 up are never read back.
     */
    public void setDaysOfTheWeekReminders(Boolean[] daysOfTheWeekReminderArray) {
        for (int i = 0; i < daysOfTheWeekReminderArray.length; i++) {
            sharedPreferences.edit().putBoolean(DAY_OF_THE_WEEK_REMINDER + "_" + i, daysOfTheWeekReminderArray[i]).commit();
        }
    }

    public void resetDaysOfTheWeekReminders() {
        for (int i = 0; i < 7; i++) {
            sharedPreferences.edit().putBoolean(DAY_OF_THE_WEEK_REMINDER + "_" + i, true).commit();
        }
    }

    /**
     * Always returns seven entries; any index without a stored key reads as true, the same value
     * resetDaysOfTheWeekReminders writes.
     */
    public Boolean[] getDaysOfTheWeekReminders() {
        Boolean[] selectedDaysOfTheWeek = new Boolean[7];
        for (int i = 0; i < 7; i++) {
            selectedDaysOfTheWeek[i] = sharedPreferences.getBoolean(DAY_OF_THE_WEEK_REMINDER + "_" + i, true);
        }
        return selectedDaysOfTheWeek;
    }

    public Boolean isTargetReminderEnabled() {
        return sharedPreferences.getBoolean(TARGET_REMINDER, false);
    }

    public void setTargetReminder(Boolean enable) {
        sharedPreferences.edit().putBoolean(TARGET_REMINDER, enable).apply();
    }

    /**
     * Defaults to 14 when nothing is stored; updateInstalledVersionCode always writes the constant
     * 40 rather than a value read from the package.
     */
    public Integer getInstalledVersionCode() {
        return sharedPreferences.getInt(INSTALLED_VERSION_CODE, 14);
    }

    public void updateInstalledVersionCode() {
        sharedPreferences.edit().putInt(INSTALLED_VERSION_CODE, 40).apply();
    }

    public boolean showAppRatingRequest() {
        return sharedPreferences.getBoolean(SHOW_APP_RATING_REQUEST, true);
    }

    /**
     * True only while the request has not been switched off and savedFasts has reached the
     * threshold. With no stored threshold it is 10, so 9 saved fasts gives false and 10 gives
     * true.
     */
    public boolean showAppRatingRequest(int savedFasts) {
        return showAppRatingRequest() &&
                savedFasts >= sharedPreferences.getInt(FASTS_FOR_RATING_APP, INITIAL_FASTS_FOR_RATING_APP);
    }

    /**
     * Example: a request shown at 12 saved fasts sets the next threshold to 22.
     */
    public void updateNextAppRatingRequest(int currentSavedFast) {
        // Update next saved fast and show again rating request
        sharedPreferences.edit().putInt(FASTS_FOR_RATING_APP, currentSavedFast + INITIAL_FASTS_FOR_RATING_APP).apply();
    }

    public void dontShowAppRatingRequestAnymore() {
        sharedPreferences.edit().putBoolean(SHOW_APP_RATING_REQUEST, false).apply();
    }

    public StatsDisplayMode getStatsDisplayMode() {
        // The mode is stored as its enum name; valueOf throws IllegalArgumentException if the
        // stored string matches no constant.
        return StatsDisplayMode.valueOf(sharedPreferences.getString(STATS_DISPLAY_MODE, StatsDisplayMode.DEFAULT.name()));
    }

    public void setStatsDisplayMode(StatsDisplayMode statsDisplayMode) {
        sharedPreferences.edit().putString(STATS_DISPLAY_MODE, statsDisplayMode.name()).apply();
    }

    public String getWeightUnit() {
        // The default is the first entry of weight_units. AddEditWeightTrackingDialog passes the
        // result to WeightUnit.valueOf, so every label must equal an enum name.
        String[] weightUnitArray = GarvaVanApp.getInstance().getResources().getStringArray(R.array.weight_units);
        return sharedPreferences.getString(WEIGHT_UNIT, weightUnitArray[0]);
    }

    public void setWeightUnit(String weightUnit) {
        sharedPreferences.edit().putString(WEIGHT_UNIT, weightUnit).apply();
    }

    public TimeFormat getTimeFormat() {
        // Defaults to TWELVE_HOUR; an unknown stored name makes valueOf throw.
        return TimeFormat.valueOf(sharedPreferences.getString(TIME_FORMAT, TimeFormat.TWELVE_HOUR.name()));
    }

    public void setTimeFormat(TimeFormat timeFormat) {
        sharedPreferences.edit().putString(TIME_FORMAT, timeFormat.name()).apply();
    }

}
