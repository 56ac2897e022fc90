/*
 * Holds the app-wide constants: preference and intent keys, environment names, notification
 * channel ids, store listing values, fast-length limits for the hours picker, gram-to-unit weight
 * factors and time unit sizes.
 */
package com.torlera.garvavan;

@SuppressWarnings({"WeakerAccess", "unused"})
public class FastConstants {

    public static final String FAST = "fast";
    public static final String SHOW_FASTS = "showFasts";
    public static final String WEEK_START_OF_WEEK = "weekStartOfWeek";
    public static final String CALENDAR_CURRENT_MONTH = "calendarCurrentMonth";

    public static final String QA = "qa";
    public static final String PROD = "prod";

    public static final String NOTIFICATION = "notification";

    public static final String FAST_START_REMINDER_CHANNEL = "fastReminderChannel";
    public static final String FAST_EARLY_REMINDER_CHANNEL = "fastEarlyReminderChannel";
    public static final String FAST_COMPLETED_REMINDER_CHANNEL = "fastCompletedReminderChannel";

    // Picker values step by one hour up to this value and by FAST_HOURS_INTERVAL after it, so 48
    // is followed by 54, 60 and so on.
    public static final int FAST_HOURS_START_INTERVAL_AT = 48;
    public static final int FAST_HOURS_INTERVAL = 6;

    public static final String GOOGLE_PLAY_LISTING = "https://play.google.com/store/apps/details?id=com.torlera.garvavan";
    public static final String GOOGLE_PLAY_LISTING_PACKAGE = "com.android.vending";

    // This is the number of entries in the hours picker, not an hour value; with the stepping
    // above, the last entry is 120 hours.
    public static final int MAX_FAST_HOURS_LENGTH = 53;
    public static final int DEFAULT_FAST_HOURS =  16;
    public static final int MIN_FAST_HOURS = 8;
    public static final int MAX_FAST_HOURS_FREE_VERSION = 24;

    // Multiply a weight in grams by one of these factors to get kilograms, pounds or stones, and
    // divide by it to go back to grams.
    public static final float KG_IN_A_GRAM = 0.001f;
    public static final float LB_IN_A_GRAM = 0.0022046226f;
    public static final float ST_IN_A_GRAM = 0.000157473f;

    public static final float ANDROID_LARGEST_FONT_SCALE = 1.3F;

    public static final int MAX_DAYS_TO_SHOW = 10;

    public static final int HOURS_IN_A_DAY = 24;

    // Equals 3,600,000, which fits in an int.
    public static final int MILLIS_IN_AN_HOUR = 60 * 60 * 1000;

    public static final int MILLIS_IN_A_SECOND = 1000;
}
