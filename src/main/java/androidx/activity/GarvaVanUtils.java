/*
 * Static helpers for reminder and fast-end alarms through AlarmManager, for exporting fasts to a
 * CSV file and importing them back, and for mapping small integer state codes to names or View
 * visibilities. Every alarm is a broadcast PendingIntent to NotificationPublisher, built by
 * createAlarmPendingIntent from an integer request code, so cancelAlarm with the same code removes
 * what a schedule call set. Export writes a header and then one row per fast with writeCsvRow.
 * Import checks the first line with validateCsvHeader and parses each later line with
 * parseFastLine, so the column layouts of the two sides must agree. The alarm, export and import
 * methods take their Context from the static GarvaVanApp.instance, which must be set before they
 * run.
 */
package androidx.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.measurement.MeasurementComponent;
import com.google.android.gms.internal.play_billing.BillingComponent;
import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;
import com.torlera.garvavan.notification.NotificationPublisher;
import com.torlera.garvavan.notification.RemindersBootReceiver;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.RemindersAndNotifications;

import control.ControllerRef;
import datetime.DateTime;
import helpers.Converters;
import helpers.ImportException;
import prefs.AppPreferences;
import values.LabeledValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Declared abstract and holds only static members, so it is used without creating instances.
 */
public abstract class GarvaVanUtils {

    /**
     * The state codes are the ones finalStateName names and visibilityToState returns: 2, 3 and 4
     * set VISIBLE, GONE and INVISIBLE, and 1 detaches the view. Any other nonzero code leaves the
     * view unchanged. Messages are logged only when FragmentManager verbose logging is on.
     */
    public static void applyVisibilityState(int state, View view) {
        // Zero is rejected with a NullPointerException before the view is touched.
        if (state == 0) {
            throw new NullPointerException();
        }
        switch (state) {
            case 2:
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
                }
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                }
                view.setVisibility(View.GONE);
                break;
            case 4:
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                }
                view.setVisibility(View.INVISIBLE);
                break;
            case 1:
                // The parent is cast to ViewGroup for removal. A view with no parent is left alone
                // and nothing is logged.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    if (FragmentManager.isLoggingEnabled(2)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + parent);
                    }
                    parent.removeView(view);
                }
                break;
        }
    }

    /**
     * Cancels the seven codes that alarmRequestCode returns for ISO days 1 to 7 when
     * forWeeklyReport is false, which are the codes rescheduleReminders schedules. The codes used
     * by scheduleWeeklyReminders are not touched here.
     */
    public static void cancelWeeklyReminders() {
        cancelAlarm(74278983);
        cancelAlarm(74278984);
        cancelAlarm(74278985);
        cancelAlarm(74278986);
        cancelAlarm(74278987);
        cancelAlarm(74278988);
        cancelAlarm(74278989);
    }

    /**
     * AlarmManager matches the PendingIntent that createAlarmPendingIntent rebuilds (same target
     * class, same request code) against the alarm set earlier. Cancelling a code that was never
     * set has no effect.
     */
    public static void cancelAlarm(int requestCode) {
        ((AlarmManager) GarvaVanApp.instance.getSystemService(Context.ALARM_SERVICE))
                .cancel(createAlarmPendingIntent(requestCode));
    }

    /**
     * Enables the boot receiver when at least one of the three reminder preferences is on, and
     * disables it otherwise. A disabled component receives no broadcasts.
     */
    public static void setReminderReceiverEnabled(RemindersAndNotifications context) {
        AppPreferences preferences = AppPreferences.INSTANCE;
        boolean shouldEnable = preferences.getRemindersEnabled() || preferences.getEarlyRemindersEnabled()
                || preferences.getFastEndNotificationEnabled();

        ComponentName componentName = new ComponentName(context, RemindersBootReceiver.class);
        PackageManager packageManager = context.getPackageManager();

        if (shouldEnable) {
            // DONT_KILL_APP keeps the running app process alive while the component state changes.
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Writes to a fixed file name in the cache directory, and FileWriter truncates, so each export
     * replaces the last one. Returns the file on success. Otherwise it throws ImportException with
     * a storage message.
     */
    public static File exportFastsToCsv(List<Fast> fasts) throws ImportException {

        File cacheFile;
        FileWriter writer = null;
        GarvaVanApp context = GarvaVanApp.instance;
        String errorMessage;

        // When external storage is not mounted, no file is created and the not-storage-available
        // message is thrown at the end.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            cacheFile = new File(context.getCacheDir(), "MyGarvaVanData.csv");

            try {
                writer = new FileWriter(cacheFile);
                String[] headers = {"Start Date","Start Time", "End Date", "End Time", "Hours Fasted",
                        "Expected Fast Seconds"};
                // The header cells must contain all six names that validateCsvHeader looks for, or
                // an exported file could not be imported again.
                writeCsvRow(writer, headers, true);

                for (Fast fast : fasts) {
                    // Fasts whose prepareForExport returns null are skipped. Non-null arrays are
                    // read back by parseFastLine by position, so they must follow the header's
                    // column order.
                    String[] fastEntry = fast.prepareForExport();

                    if (fastEntry != null) {
                        writeCsvRow(writer, fastEntry,false);
                    }
                }

                // The return inside try still runs the finally block, so the writer is closed
                // after the flush.
                writer.flush();
                return cacheFile;

            } catch (IOException e) {
                e.printStackTrace();

                // Any IOException from opening or writing becomes the not-enough-storage message,
                // and control falls through to the throw at the end.
                errorMessage = context.getString(R.string.not_enough_storage_available_for_exporting_fasts);
            } finally {

                // Errors while closing are only printed, so they never replace the returned file
                // or the pending exception.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } else {
            errorMessage = context.getString(R.string.not_storage_available);
        }

        throw new ImportException(errorMessage);
    }

    /**
     * Inverse of applyVisibilityState for the three visibility constants. For example, View.GONE
     * gives 3. Removal (code 1) is never produced here, and any other visibility value throws.
     */
    public static int visibilityToState(int visibility) {
        switch (visibility) {
            case View.GONE:
                return 3;
            case View.INVISIBLE:
                return 4;
            case View.VISIBLE:
                return 2;
            default:
                throw new IllegalArgumentException("Unknown visibility "
                        + visibility);
        }
    }

    public static int computeViewState(View view) {

        // A VISIBLE view with alpha 0 counts as INVISIBLE, so it yields 4 rather than 2.
        if (view.getAlpha() == 0f && view.getVisibility() == View.VISIBLE) {
            return 4;
        }
        return visibilityToState(view.getVisibility());
    }

    /**
     * Returns null for a malformed row or for one whose end is not strictly after its start. Any
     * exception is swallowed and also yields null, so one bad row never aborts an import. Examples
     * are fewer than six fields, or a non-numeric last field.
     */
    public static Fast parseFastLine(DateTime fastId, String line) {
        Fast fast = null;

        try {
            // Splits on the comma-plus-space separator that writeCsvRow uses, then strips every
            // double quote, so a quoted time cell becomes the bare time.
            String[] entryArray = line.split(", ");
            for (int i = 0; i < entryArray.length; i++) {

                String entry = entryArray[i];

                if (entry.contains("\"")) {
                    entry = entry.replace("\"", "");
                    entryArray[i] = entry;
                }
            }

            String startString = entryArray[0];

            String startTime = entryArray[1];

            // Date and time are joined with a single space before parsing. A null result from
            // Converters.parseDateTime makes the row rejected below.
            DateTime startDateTime = Converters.parseDateTime(startString + ' ' + startTime);

            String endString = entryArray[2];
            String endTime = entryArray[3];

            DateTime endDateTime = Converters.parseDateTime(endString + ' ' + endTime);

            // Index 4, Hours Fasted, is never read. The value at index 5 is multiplied by 1000
            // before it reaches Fast, so "57600" becomes 57600000.
            String expectedFastSecondsString = entryArray[5];

            Long expectedFastSeconds = Long.parseLong(expectedFastSecondsString) * 1000;

            // An equal start and end, or an end before the start, leaves fast null.
            if (startDateTime != null && endDateTime != null &&
                    endDateTime.getMillis() > startDateTime.getMillis()) {

                fast = new Fast(fastId, startDateTime, endDateTime, expectedFastSeconds);
            }
        } catch (Exception ignored) {
        }

        return fast;
    }

    /**
     * Moves lastFastEnd to isoDay with withDayOfWeek, then adds hoursBeforeFastEnd hours through
     * the chronology's hour field. If the result is not strictly after now, one week is added.
     * Only one week is ever added, so a base more than a week old still yields a past time.
     */
    public static DateTime nextOccurrence(DateTime lastFastEnd, int isoDay, int hoursBeforeFastEnd) {
        DateTime firstOccurrence = lastFastEnd.withDayOfWeek(isoDay);
        if (hoursBeforeFastEnd != 0) {
            firstOccurrence = firstOccurrence.withMillis(
                    firstOccurrence.chronology.hours().add(firstOccurrence.millis, hoursBeforeFastEnd));
        }
        long now = System.currentTimeMillis();
        // For example, if the shifted time is Monday 09:00 and the clock reads Monday 10:00,
        // plusWeek gives the following Monday 09:00. An equal time also counts as past.
        if (firstOccurrence.getMillis() <= now) {
            firstOccurrence = firstOccurrence.plusWeek();
        }
        return firstOccurrence;
    }

    /**
     * The request code keeps each alarm distinct, and the same code goes into an extra so
     * NotificationPublisher can tell which alarm fired. FLAG_UPDATE_CURRENT replaces the extras of
     * a matching existing intent. FLAG_IMMUTABLE is added only from API 23, where it exists.
     */
    public static PendingIntent createAlarmPendingIntent(int alarmCode) {
        GarvaVanApp context = GarvaVanApp.instance;
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra("com.torlera.garvavan.notification.NotificationPublisher", alarmCode);
        return PendingIntent.getBroadcast(context, alarmCode, notificationIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent
                        .FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the fasts from every row after the header that parseFastLine accepts. An empty
     * stream gives an empty list without any header check. Every fast gets the same fastId, the
     * DateTime taken once before reading.
     */
    public static ArrayList importFastsFromCsv(Uri fileUri) throws ImportException {
        GarvaVanApp context = GarvaVanApp.instance;
        if (fileUri == null) {
            throw new ImportException(context.getString(R.string.no_file_found));
        }

        BufferedReader reader = null;
        String errorMessage;

        String currentLine;
        DateTime lastFastEnd = DateTime.from(Converters.currentTime());
        ArrayList<Fast> fasts = new ArrayList<>();

        try {
            reader = new BufferedReader(new InputStreamReader(context.getContentResolver()
                    .openInputStream(fileUri)));

            // Reads one line ahead, so endOfFile is known before currentLine is handled.
            // isValidationLine is true only on the first pass, so only the first line is checked
            // as a header.
            currentLine = reader.readLine();
            boolean endOfFile = currentLine == null;

            boolean isValidationLine = true;

            while (!endOfFile) {
                String nextLine = reader.readLine();
                endOfFile = nextLine == null;

                if (isValidationLine) {
                    validateCsvHeader(currentLine);
                } else {
                    Fast fast = parseFastLine(lastFastEnd, currentLine);
                    if (fast != null) {
                        fasts.add(fast);
                    }
                }

                currentLine = nextLine;
                isValidationLine = false;
            }
            return fasts;
        } catch (Exception e) {

            // A header ImportException is rethrown with its own message. Anything else, such as
            // failing to open the Uri, gets the generic unknown-error message.
            if (e instanceof ImportException) {
                throw (ImportException) e;
            } else {
                errorMessage = context.getString(R.string.some_unknown_error_happened);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        throw new ImportException(errorMessage);
    }

    /**
     * Index 0 of getReminderDays is ISO day 1, and the array needs at least seven entries. Enabled
     * days get an inexact alarm that repeats every seven days. Disabled days have the same code
     * cancelled, so calling this again after a preference change brings the alarms in line.
     */
    public static void scheduleWeeklyReminders() {
        AlarmManager alarmManager = (AlarmManager) GarvaVanApp.instance.getSystemService(Context.ALARM_SERVICE);

        DateTime now = Converters.now();
        Boolean[] isReminderEnabled = AppPreferences.INSTANCE.getReminderDays();
        for (int day = 0; day < 7; day++) {
            int isoDayOfWeek = day + 1;

            int code = alarmRequestCode(isoDayOfWeek, true);
            if (isReminderEnabled[day]) {
                DateTime firstOccurrence = nextOccurrence(now, isoDayOfWeek, 0);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        firstOccurrence.millis, AlarmManager.INTERVAL_DAY * 7,
                        createAlarmPendingIntent(code));
            } else {
                cancelAlarm(code);
            }
        }
    }

    /**
     * Same loop as scheduleWeeklyReminders, but with the forWeeklyReport-false codes and each
     * first occurrence shifted by the early-reminder hours. The hours sit at the label's position,
     * so the two resource arrays must stay parallel. A label missing from the list gives index -1
     * and an ArrayIndexOutOfBoundsException.
     */
    public static void rescheduleReminders() {
        Context context = GarvaVanApp.instance;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        DateTime now = Converters.now();

        AppPreferences preferences = AppPreferences.INSTANCE;
        String selectedLabel = preferences.getEarlyReminderLabel();

        int labelIndex = Arrays.asList(context.getResources().getStringArray
                (R.array.early_reminder_labels)).indexOf(selectedLabel);

        int hours = context.getResources().getIntArray(R.array.early_reminder_values)[labelIndex];

        Boolean[] allDaysEnabledReminders = preferences.getReminderDays();

        for (int day = 0; day < 7; day++) {
            int isoDay = day + 1;

            int alarmCode = alarmRequestCode(isoDay, false);

            if (allDaysEnabledReminders[day]) {
                DateTime nextOccurrence = nextOccurrence(now, isoDay, hours);

                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        nextOccurrence.millis, AlarmManager.INTERVAL_DAY * 7,
                        createAlarmPendingIntent(alarmCode));
            } else {
                cancelAlarm(alarmCode);
            }
        }
    }

    /**
     * A null fast does nothing. A completed fast cancels the fast-end alarm. Otherwise a one-shot
     * alarm is set for the expected end, and it replaces any earlier one because the PendingIntent
     * matches.
     */
    public static void scheduleFastEndAlarm(Fast currentFast) {
        if (currentFast != null) {
            if (currentFast.isFastCompleted()) {
                cancelAlarm(74278990);
            } else {

                ((AlarmManager) GarvaVanApp.instance.getSystemService(Context.ALARM_SERVICE))
                        .set(AlarmManager.RTC_WAKEUP,
                                currentFast.getExpectedEndDateTime().millis,
                                createAlarmPendingIntent(74278990));
            }
        }
    }

    /**
     * Checks by substring only, so column order and extra columns do not matter. If any of the six
     * names is missing, the file is rejected with the invalid_file message.
     */
    public static void validateCsvHeader(String firstLine) throws ImportException {

        GarvaVanApp context = GarvaVanApp.instance;

        if (firstLine.contains("Start Date") && firstLine.contains("Start Time") &&
                firstLine.contains("End Date") && firstLine.contains("End Time") &&
                firstLine.contains("Hours Fasted") && firstLine.contains("Expected Fast Seconds")) {
            return;
        }

        throw new ImportException(context.getString(R.string.invalid_file));
    }

    /**
     * Cells are joined by comma plus space and the row ends with a newline. For a Writer, append
     * and write both emit the characters, so the two branches produce the same output. A value
     * containing ", " or a quote is written as is, and parseFastLine would then split or strip it.
     */
    public static void writeCsvRow(FileWriter writer, String[] values, boolean isHeaderRow) throws IOException {

        for (int index = 0; index < values.length; ++index) {

            String value = values[index];

            // Header cells and the two time columns are quoted.
            if (isHeaderRow || index == 1 || index == 3) {
                value = "\"" + value + "\"";
            }

            if (!isHeaderRow) {
                writer.append(value);
            } else {
                writer.write(value);
            }

            if (index != values.length - 1) {
                writer.append(", ");
            }
        }

        writer.append("\n");
    }

    /**
     * These string builders produce plain concatenations. concatValue appends through
     * StringBuilder.append(Object), which uses toString, or "null" for a null reference.
     */
    public static String concatInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatIntPair(String prefix, int first, String separator, int second) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatValue(String prefix, LabeledValue value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Takes an int flag instead of the value itself. Zero throws a NullPointerException whose
     * message is the name followed by " must not be null".
     */
    public static void checkNotNull(int isPresent, String name) {
        if (isPresent == 0) {
            throw new NullPointerException(concatStrings(name, " must not be null"));
        }
    }

    // The following guards throw when a value is present, as the cast they stand for cannot succeed.
    public static void failParcelableCast(Parcelable parcelable) {
        if (parcelable != null) {
            throw new ClassCastException();
        }
    }

    public static void failViewCast(View view) {
        if (view != null) {
            throw new ClassCastException();
        }
    }

    public static void failMeasurementCast(MeasurementComponent component) {
        if (component != null) {
            throw new ClassCastException();
        }
    }

    public static void failBillingCast(BillingComponent component) {
        if (component != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Unlike the guards around it, this throws for every argument, null included.
     */
    public static void failCast(Object value) {
        throw new ClassCastException();
    }

    public static void failControllerRefCast(ControllerRef ref) {
        if (ref != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Same check as checkNotNull, but throws an IllegalArgumentException whose message comes from
     * Converters.parameterNullMessage. The exception passes through Converters.sanitizeStackTrace
     * before it is thrown.
     */
    public static void checkArgument(int isPresent, String name) {
        if (isPresent == 0) {
            IllegalArgumentException e = new IllegalArgumentException(Converters.parameterNullMessage(name));
            Converters.sanitizeStackTrace(e);
            throw e;
        }
    }

    public static void failNonNullCast(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Each of these name mappers returns the constant name for codes 1 through n. Any other input
     * returns the four-letter string "null", not a null reference. For example, finalStateName(3)
     * is GONE, matching applyVisibilityState.
     */
    public static String lifecycleImpactName(int value) {
        if (value == 1) {
            return "NONE";
        }
        if (value == 2) {
            return "ADDING";
        }
        if (value == 3) {
            return "REMOVING";
        }
        return "null";
    }

    public static String finalStateName(int value) {
        if (value == 1) {
            return "REMOVED";
        }
        if (value == 2) {
            return "VISIBLE";
        }
        if (value == 3) {
            return "GONE";
        }
        if (value == 4) {
            return "INVISIBLE";
        }
        return "null";
    }

    public static String queueStateName(int value) {
        if (value == 1) {
            return "IDLE";
        }
        if (value == 2) {
            return "QUEUING";
        }
        if (value == 3) {
            return "QUEUED";
        }
        if (value == 4) {
            return "RUNNING";
        }
        return "null";
    }

    public static String monthPositionName(int value) {
        if (value == 1) {
            return "PREVIOUS_MONTH";
        }
        if (value == 2) {
            return "THIS_MONTH";
        }
        if (value == 3) {
            return "NEXT_MONTH";
        }
        return "null";
    }

    public static String signStyleName(int value) {
        if (value == 1) {
            return "NORMAL";
        }
        if (value == 2) {
            return "ALWAYS";
        }
        if (value == 3) {
            return "NEVER";
        }
        if (value == 4) {
            return "NOT_NEGATIVE";
        }
        if (value == 5) {
            return "EXCEEDS_PAD";
        }
        return "null";
    }

    public static String anchorTypeName(int value) {
        if (value == 1) {
            return "UNKNOWN";
        }
        if (value == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (value == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (value == 4) {
            return "LEFT";
        }
        if (value == 5) {
            return "RIGHT";
        }
        if (value == 6) {
            return "TOP";
        }
        if (value == 7) {
            return "BOTTOM";
        }
        if (value == 8) {
            return "BASELINE";
        }
        return "null";
    }

    public static String timeDefinitionName(int value) {
        if (value == 1) {
            return "UTC";
        }
        if (value == 2) {
            return "WALL";
        }
        if (value == 3) {
            return "STANDARD";
        }
        return "null";
    }

    /**
     * forWeeklyReport true gives 74278976 to 74278982, and false gives 74278983 to 74278989. Both
     * ranges differ from the fast-end code 74278990, so no two alarms share a PendingIntent. Days
     * outside 1 to 7 return 0.
     */
    public static int alarmRequestCode(int isoDayOfWeek, boolean forWeeklyReport) {
        switch (isoDayOfWeek) {
            case 1:
                return forWeeklyReport ? 74278976 : 74278983;
            case 2:
                return forWeeklyReport ? 74278977 : 74278984;
            case 3:
                return forWeeklyReport ? 74278978 : 74278985;
            case 4:
                return forWeeklyReport ? 74278979 : 74278986;
            case 5:
                return forWeeklyReport ? 74278980 : 74278987;
            case 6:
                return forWeeklyReport ? 74278981 : 74278988;
            case 7:
                return forWeeklyReport ? 74278982 : 74278989;
            default:
                return 0;
        }
    }

    /**
     * Returns 1 to 4 unchanged and throws a NullPointerException for any other value, so it acts
     * only as a range check.
     */
    public static int userPropertyOrdinal(int value) {
        if (value == 1) {
            return 1;
        }
        if (value == 2) {
            return 2;
        }
        if (value == 3) {
            return 3;
        }
        if (value != 4) {
            throw new NullPointerException();
        }
        return 4;
    }

    /**
     * Uses the same 1-to-4 range as userPropertyOrdinal, giving each code its property key. Any
     * other value throws a NullPointerException.
     */
    public static String userPropertyKey(int value) {
        if (value == 1) {
            return "subscription_status";
        }
        if (value == 2) {
            return "has_weight_records";
        }
        if (value == 3) {
            return "notifications_enabled";
        }
        if (value != 4) {
            throw new NullPointerException();
        }
        return "reminder_settings";
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void noOp() {}
}
