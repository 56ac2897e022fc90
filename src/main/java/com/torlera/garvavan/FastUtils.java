/*
 * Static helpers used across the app. They format durations and dates as fixed English strings and
 * compute fasting streaks from lists of fasts. They also save a view as a PNG in public storage,
 * check connectivity and storage state, and read or seed the daily reminder time. Other helpers
 * convert weights between grams and the chosen unit, and adjust platform UI through window flags
 * or reflection. Date formatters pin Locale.US, so month names, day names and AM/PM do not follow
 * the device language, and many of them return an empty string for null input. Time-of-day output
 * follows the TimeFormat preference, and each call builds its own formatter, with no shared
 * mutable state.
 */
package com.torlera.garvavan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.TimeFormat;
import com.torlera.garvavan.persistence.entity.WeightUnit;
import com.torlera.garvavan.preference.PreferencesService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class FastUtils {

    /**
     * Appended to the standard Pictures directory name to form the Pictures/Screenshots folder.
     */
    private static final String PUBLIC_SCREENSHOTS_DIR = "/Screenshots";

    /**
     * Compared with Build.MANUFACTURER by exact, case-sensitive equality.
     */
    private static final String XIAOMI = "Xiaomi";

    /**
     * Seconds become milliseconds for a Joda Period, which fills only hours, minutes and seconds,
     * so hours do not roll into days. For example, 3725 gives "01:02:05", and 90000 gives
     * "25:00:00".
     */
    public static String getHHMMSSFromSeconds(long seconds) {
        PeriodFormatter hoursAndMinutesFormatter = new PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2).appendHours()
                .appendSeparator(":")
                .printZeroAlways()
                .minimumPrintedDigits(2).appendMinutes()
                .appendSeparator(":")
                .printZeroAlways()
                .minimumPrintedDigits(2).appendSeconds()
                .toFormatter();

        Period duration = new Period(seconds * FastConstants.MILLIS_IN_A_SECOND);

        return hoursAndMinutesFormatter.print(duration);
    }

    /**
     * Leftover seconds are not printed, so 3725 gives "01:02".
     */
    public static String getHHMMFromSeconds(long seconds) {
        PeriodFormatter hoursAndMinutesFormatter = new PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2).appendHours()
                .appendSeparator(":")
                .printZeroAlways()
                .minimumPrintedDigits(2).appendMinutes()
                .toFormatter();

        Period duration = new Period(seconds * FastConstants.MILLIS_IN_A_SECOND);

        return hoursAndMinutesFormatter.print(duration);
    }

    /**
     * Uses a 12-hour clock with a marker, so 13:05 prints as "01:05 PM".
     */
    public static String getHHMMAFromDateTime(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        DateTimeFormatter hoursAndMinutesAFormatter = DateTimeFormat.forPattern("hh:mm a");
        return hoursAndMinutesAFormatter.withLocale(Locale.US).print(dateTime);
    }

    /**
     * Whole seconds between the two times drive the output, so 5400 seconds prints "01 HRS 30
     * MINS"; hours are not folded into days.
     */
    public static String getHoursAndMinutesMMFromDates(DateTime startTime, DateTime endTime) {
        if (startTime == null || endTime == null) {
            return "";
        }

        long seconds = Seconds.secondsBetween(startTime, endTime).getSeconds();

        PeriodFormatter hoursAndMinutesFormatter = new PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2).appendHours().appendLiteral(" HRS ")
                .printZeroAlways()
                .minimumPrintedDigits(2).appendMinutes().appendLiteral(" MINS")
                .toFormatter();

        Period duration = new Period(seconds * FastConstants.MILLIS_IN_A_SECOND);

        return hoursAndMinutesFormatter.print(duration);
    }

    /**
     * Prints the start's short day name, month and day, then both times in 12-hour form inside
     * parentheses joined by "to". The end's date is never printed, even when it falls on a later
     * day.
     */
    public static String getOverwritePeriodFromDates(DateTime startTime, DateTime endTime) {
        if (startTime == null || endTime == null) {
            return "";
        }

        DateTimeFormatter overwriteStartTimeFormatter = DateTimeFormat.forPattern("EEE, MMM dd '('hh:mm a 'to'");
        DateTimeFormatter overwriteEndTimeFormatter = DateTimeFormat.forPattern(" hh:mm a)");

        return overwriteStartTimeFormatter.withLocale(Locale.US).print(startTime).concat(overwriteEndTimeFormatter.withLocale(Locale.US).print(endTime));
    }

    public static String getMonthAndDate(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        DateTimeFormatter monthAndDayFormatter = DateTimeFormat.forPattern("MMM dd");
        return monthAndDayFormatter.withLocale(Locale.US).print(dateTime);
    }

    /**
     * Converts the JVM default zone into a Joda zone, which the other helpers use to get "now" and
     * to parse imports.
     */
    public static DateTimeZone getDeviceTimezone() {
        TimeZone timeZone = TimeZone.getDefault();
        return DateTimeZone.forTimeZone(timeZone);
    }

    public static String getFirstLetterOfTheDayOfTheWeek(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        DateTimeFormatter dayOfTheWeekFormatter = DateTimeFormat.forPattern("E");
        String dayOfTheWeekString = dayOfTheWeekFormatter.withLocale(Locale.US).print(dateTime);
        // Takes the first character of the short US day name, so Tuesday and Thursday both give
        // "T", as do Saturday and Sunday with "S".
        return dayOfTheWeekString.substring(0, 1);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String text) {
        // API 24 and later need an explicit mode; legacy mode matches what the older
        // single-argument overload does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return  Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Walks the list in the given order from an anchor date: the running fast's start date, or
     * today when there is none. A fast extends the streak only if its last logged date is the
     * anchor or the day before it. Its getLoggedDaysUntil count is then added, and the anchor
     * moves to that fast's start date. The first fast that does not connect ends the walk, and an
     * empty list gives 0.
     */
    public static int calculateStreak(List<Fast> fastList, Fast runningFast) {
        int streak = 0;

        DateTime dateTime = DateTime.now(getDeviceTimezone());
        LocalDate endDate = runningFast != null ? runningFast.getStartTime().toLocalDate() : dateTime.toLocalDate();

        for (Fast fast : fastList) {
            LocalDate lastLoggedDate = fast.getLastLoggedDate();
            LocalDate newEndDate = fast.getStartTime().toLocalDate();

            if (lastLoggedDate.equals(endDate) || lastLoggedDate.equals(endDate.minusDays(1))) {
                int daysLogged = fast.getLoggedDaysUntil(endDate);

                streak = streak + daysLogged;
                // Moving the anchor to this fast's start date is what lets the next, older fast
                // connect only if it ended on that day or the day before.
                endDate = newEndDate;
            } else {
                break;
            }
        }

        return streak;
    }

    /**
     * Counts completed fasts from the front of the list until the first one that is not completed;
     * an empty list gives 0.
     */
    public static int calculateExtendedStreak(List<Fast> fastList) {
        int extendedStreak = 0;

        for (Fast fast : fastList) {
            if (fast.isFastCompleted()) {
                extendedStreak++;
            } else {
                break;
            }
        }

        return extendedStreak;
    }

    /**
     * Throws FastException with a resource message if external storage is not mounted, or if
     * writing the file fails. The bitmap is created from the drawing cache before the cache is
     * switched off. The file goes to Pictures/Screenshots with a millisecond timestamp in its
     * name, which keeps names distinct across calls made at least a millisecond apart.
     */
    public static File takeScreenshotAndSave(View view) throws FastException {
        if (!isStorageAvailable()) {
            throw new FastException(GarvaVanApp.getInstance().getString(R.string.not_storage_available));
        }

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap screenshotBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        FileOutputStream outputStream = null;

        String storageDir = Environment.DIRECTORY_PICTURES + PUBLIC_SCREENSHOTS_DIR;
        File screenshotDir = Environment.getExternalStoragePublicDirectory(storageDir);

        if (!screenshotDir.exists()) {
            // Creates the folder and any missing parents.
            screenshotDir.mkdirs();
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String filename = "fh-" + simpleDateFormat.format(new Date()) + ".png";

        File file = new File(screenshotDir, filename);

        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 is ignored by the encoder.
            screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure is logged and rethrown as FastException carrying the low-storage
            // message; the stream is still closed in the finally block.
            throw new FastException(GarvaVanApp.getInstance().getString(R.string.not_enough_storage_available_for_screenshot));
        } finally {
            try {

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // A failure to close is only logged, so a file that was written is still returned.
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Returns false when there is no active network, and true only when the active network reports
     * it is connected.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GarvaVanApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Acts only when the manufacturer matches XIAOMI: the window draws its own system bar
     * background, the status bar becomes transparent, and the translucent flag is cleared. On API
     * 23 and later, setSystemUiVisibility replaces all existing UI visibility flags with just the
     * light status bar flag.
     */
    public static void fixStatusBarForXiaomiDevices(Activity activity) {
        if (Build.MANUFACTURER.equals(XIAOMI)) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * The preference holds "hour:minute" split at the first colon, and a stored value returns
     * today at that time with zeroed seconds. With no stored value, the current hour and minute
     * are saved unpadded, for example "9:5" for 09:05, and parsed the same way next time. That
     * first call returns the current moment, seconds included.
     */
    public static DateTime getDailyReminderDateTime() {
        String dailyReminderTime = PreferencesService.INSTANCE.getDailyReminderTime();

        int hour;
        int minute;

        if (!TextUtils.isEmpty(dailyReminderTime)) {
            hour = Integer.parseInt(dailyReminderTime.substring(0, dailyReminderTime.indexOf(":")));
            minute = Integer.parseInt(dailyReminderTime.substring(dailyReminderTime.indexOf(":") + 1));
            return new DateTime(FastUtils.getDeviceTimezone()).withTime(hour, minute, 0, 0);
        }

        DateTime currentDateTime = DateTime.now(FastUtils.getDeviceTimezone());

        hour = currentDateTime.getHourOfDay();
        minute = currentDateTime.getMinuteOfHour();

        String reminderTime = hour + ":" + minute;
        PreferencesService.INSTANCE.setDailyReminderTime(reminderTime);

        return currentDateTime;
    }

    /**
     * Only the MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
     */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExportDateTime(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        // Prints the date only, month first, for example "03-07-2024".
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MM-dd-yyyy");
        return formatter.withLocale(Locale.US).print(dateTime);
    }

    /**
     * Expects a date followed by a 12-hour time and marker, read in the device zone. Null or empty
     * input gives null, and text in any other shape makes parseDateTime throw
     * IllegalArgumentException.
     */
    public static DateTime getImportDateTime(String importDateTimeString) {
        if (TextUtils.isEmpty(importDateTimeString)) {
            return null;
        }

        DateTimeFormatter formatter = DateTimeFormat.forPattern("MM-dd-yyyy hh:mm a");
        return formatter.withZone(getDeviceTimezone()).withLocale(Locale.US).parseDateTime(importDateTimeString);
    }

    public static String getMMDDFromDateTime(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        DateTimeFormatter monthAndDayFormatter = DateTimeFormat.forPattern("MM/dd");
        return monthAndDayFormatter.withLocale(Locale.US).print(dateTime);
    }

    /**
     * Joda uses Monday-first ISO weeks, so withDayOfWeek stays inside the same week. The result
     * therefore spans that week's Monday to its Sunday, whatever day the argument falls on,
     * printed with full month names and two-digit days.
     */
    public static String getWeekInterval(DateTime startOfTheWeek) {
        if (startOfTheWeek == null) {
            return "";
        }

        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMMM dd");

        DateTime firstDayOfWeek = startOfTheWeek.withDayOfWeek(DateTimeConstants.MONDAY);
        DateTime lastDayOfWeek = startOfTheWeek.withDayOfWeek(DateTimeConstants.SUNDAY);

        String firstDayOfWeekString = formatter.withLocale(Locale.US).print(firstDayOfWeek);
        String lastDayOfWeekString = formatter.withLocale(Locale.US).print(lastDayOfWeek);

        return String.format("%s - %s", firstDayOfWeekString, lastDayOfWeekString);
    }

    public static String getDoWFromLocalDate(LocalDate localDate) {
        if (localDate == null) {
            return "";
        }

        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE");
        // Short US day name such as "Mon".
        return formatter.withLocale(Locale.US).print(localDate);
    }

    public static String getDoMAndYearFromDateTime(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM dd, yyyy");
        return formatter.withLocale(Locale.US).print(dateTime);

    }

    public static String getDoWDoMAndYearFromDateTime(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE, MMM dd, yyyy");
        return formatter.withLocale(Locale.US).print(dateTime);

    }

    /**
     * Any non-positive weight gives 0, and any unit other than LB or ST is treated as kilograms.
     * For example, 70000 grams gives 70 kg, about 154.32 lb or about 11.02 st.
     */
    public static float convertGramsToSelectedUnit(float grams, WeightUnit weightUnit) {
        if (grams <= 0) {
            return 0;
        }

        float convertedWeight;

        switch (weightUnit) {
            case LB:
                convertedWeight = grams * FastConstants.LB_IN_A_GRAM;
                break;
            case ST:
                convertedWeight = grams * FastConstants.ST_IN_A_GRAM;
                break;
            default:
                convertedWeight = grams * FastConstants.KG_IN_A_GRAM;
                break;
        }

        return convertedWeight;
    }

    /**
     * Reverses convertGramsToSelectedUnit by dividing by the same factor, so 70 kg gives 70000
     * grams. Float rounding can make a round trip differ slightly from the starting value.
     */
    public static float convertSelectedUnitToGrams(float weight, WeightUnit weightUnit) {
        if (weight <= 0) {
            return 0;
        }

        float convertedWeight;

        switch (weightUnit) {
            case LB:
                convertedWeight = weight / FastConstants.LB_IN_A_GRAM;
                break;
            case ST:
                convertedWeight = weight / FastConstants.ST_IN_A_GRAM;
                break;
            default:
                convertedWeight = weight / FastConstants.KG_IN_A_GRAM;
                break;
        }

        return  convertedWeight;
    }

    /**
     * Reaches TextView's private mEditor object and, for the left, right and center selection
     * handles, takes the cached handle drawable. If that drawable is not loaded yet, the drawable
     * is loaded from the resource id held in the matching TextView field. Each one is tinted white
     * with SRC_IN and written back. Any exception is logged, and handles done before the failure
     * keep their new tint.
     */
    public static void setTextSelectHandleColorToWhite(EditText editText) {
        try {
            Context context = editText.getContext();
            Field editorField = TextView.class.getDeclaredField("mEditor");

            if (!editorField.isAccessible()) {
                editorField.setAccessible(true);
            }

            Object editorObject = editorField.get(editText);

            Class<?> editorClass = editorObject.getClass();
            String[] handleNames = {"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
            String[] resNames = {"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};

            Field textSelectedHandleField;
            Field textSelectedHandleResField;

            for (int i = 0; i < 3; i++) {
                textSelectedHandleField = editorClass.getDeclaredField(handleNames[i]);

                if (!textSelectedHandleField.isAccessible()) {
                    textSelectedHandleField.setAccessible(true);
                }

                Drawable drawable = (Drawable) textSelectedHandleField.get(editorObject);

                if (drawable == null) {
                    textSelectedHandleResField = TextView.class.getDeclaredField(resNames[i]);

                    if (!textSelectedHandleResField.isAccessible()) {
                        textSelectedHandleResField.setAccessible(true);
                    }

                    int textSelectedHandleRes = textSelectedHandleResField.getInt(editText);
                    drawable = editText.getResources().getDrawable(textSelectedHandleRes, context.getTheme());
                }

                if (drawable != null) {
                    // Mutating first keeps the white filter off other views that share the same
                    // drawable state.
                    drawable = drawable.mutate();
                    drawable.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
                    textSelectedHandleField.set(editorObject, drawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Twelve-hour mode gives "hh:mm a". Otherwise the hour and minute are zero-padded in 24-hour
     * form, so 9:07 PM prints as "21:07".
     */
    public static String getTimeWithProperTimeFormat(DateTime dateTime) {
        TimeFormat timeFormat = PreferencesService.INSTANCE.getTimeFormat();
        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            return getHHMMAFromDateTime(dateTime);
        } else {
            return String.format("%02d:%02d", dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        }
    }

    /**
     * Both patterns show the short day and date, then the time in 12-hour form with a marker or in
     * 24-hour form.
     */
    public static String getAddEditTimeWithProperTimeFormat(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        TimeFormat timeFormat = PreferencesService.INSTANCE.getTimeFormat();
        DateTimeFormatter formatter;
        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            formatter = DateTimeFormat.forPattern("EEE, MMM dd, hh:mm a");
        } else {
            formatter = DateTimeFormat.forPattern("EEE, MMM dd, HH:mm");
        }
        return formatter.withLocale(Locale.US).print(dateTime);
    }

    public static String getWeekItemTimeWithProperTimeFormat(DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }
        TimeFormat timeFormat = PreferencesService.INSTANCE.getTimeFormat();
        DateTimeFormatter formatter;
        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            formatter = DateTimeFormat.forPattern("MMM dd, hh:mma");
        } else {
            formatter = DateTimeFormat.forPattern("MMM dd, HH:mm");
        }
        // The 12-hour pattern puts no space before the marker, and the US marker is then
        // lowercased, giving output like "Mar 07, 08:30pm".
        return formatter.withLocale(Locale.US).print(dateTime).replace("AM", "am").replace("PM", "pm");
    }
}
