/*
 * Shows a dialog with day, hour, minute and, in 12-hour format, AM/PM wheels for moving the start
 * or end of a fast. The constructor builds a list of selectable days, storing a label and a
 * DateTime per day in two parallel arrays, and preselects the given time. Every wheel change runs
 * a listener. The listener snaps the wheels back to the limit when the chosen start falls after it
 * or the chosen end falls before it. The caller attaches the OK action and reads the result with
 * getNewDateTime.
 */
package com.torlera.garvavan.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.TimeFormat;
import com.torlera.garvavan.preference.PreferencesService;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FastChangeTimeDialog extends Dialog {

    /**
     * Length of the day list in years.
     */
    private final int YEARS = 1;
    private NumberPicker datePickerNP;
    private NumberPicker hourPickerNP;
    private NumberPicker minutesPickerNP;
    private NumberPicker amPmPickerNP;
    private TextView okTV;
    /**
     * Labels for the date wheel; index i of this array and of yearsDoWAndDoMDateTimeArray describe
     * the same day.
     */
    private String[] yearsDoWAndDoMStringArray;
    private DateTime[] yearsDoWAndDoMDateTimeArray;
    private int todayIndex;
    /**
     * Indexes into the day arrays for the day of the initial time and the day of the limit; -1
     * means that day is not in the list, and the constructor then falls back to todayIndex.
     */
    private int selectedDateIndex = -1;
    private int limitDateIndex = -1;
    /**
     * Read once when the dialog is built; the hour wheel labels and all hour conversions follow
     * this value.
     */
    private TimeFormat timeFormat = PreferencesService.INSTANCE.getTimeFormat();

    public FastChangeTimeDialog(Context context, DateTime dateTime,
                                DateTime limitDateTime, ChangeTime changeTime) {
        super(context);
        setContentView(R.layout.fast_start_time_picker);
        TextView titleTV = findViewById(R.id.titleTV);
        NumberPicker.OnValueChangeListener numberPickerListener;
        okTV = findViewById(R.id.okTV);
        TextView cancelTV = findViewById(R.id.cancelTV);
        datePickerNP = findViewById(R.id.datePickerNP);
        hourPickerNP = findViewById(R.id.hourPickerNP);
        minutesPickerNP = findViewById(R.id.minutesPickerNP);
        amPmPickerNP = findViewById(R.id.amPmPickerNP);
        String[] oneDayArray;
        DateTime now = DateTime.now(FastUtils.getDeviceTimezone());
        // A null time preselects the current moment.
        if (dateTime == null) {
            dateTime = now;
        }

        int maxDateIndex;
        // START offers past days and keeps the start at or before the limit, which defaults to
        // now; END offers days from the limit onward and keeps the end at or after it.
        if (ChangeTime.START.equals(changeTime)) {
            titleTV.setText(R.string.change_start_time);
            generateLastYearsDoWAndDoM(YEARS, now, dateTime, limitDateTime != null ? limitDateTime : now);
            DateTime finalLimit = limitDateTime != null ? limitDateTime : now;
            numberPickerListener = (picker, oldVal, newVal) -> {
                setStartTimeToLimit(finalLimit,
                        limitDateIndex == -1 ? todayIndex : limitDateIndex);
            };
            // Today is the last day in the start list, so it is also the highest wheel value.
            maxDateIndex = todayIndex;
        } else {
            titleTV.setText(R.string.change_end_time);
            generateNextYearsDoWAndDoM(YEARS, now, dateTime, limitDateTime != null ? limitDateTime : now);
            DateTime finalLimit = limitDateTime != null ? limitDateTime : now;
            numberPickerListener = (picker, oldVal, newVal) -> {
                setEndTimeToLimit(finalLimit,
                        limitDateIndex == -1 ? todayIndex : limitDateIndex);
            };
            maxDateIndex = yearsDoWAndDoMStringArray.length - 1;
        }

        datePickerNP.setDisplayedValues(yearsDoWAndDoMStringArray);
        datePickerNP.setMinValue(0);
        datePickerNP.setMaxValue(maxDateIndex);
        // If the initial day is not in the list, the wheel opens on today.
        datePickerNP.setValue(selectedDateIndex == -1 ? todayIndex : selectedDateIndex);
        datePickerNP.setOnValueChangedListener(numberPickerListener);
        datePickerNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, the wheel cannot jump from the oldest day to the newest.
        datePickerNP.setWrapSelectorWheel(false);

        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            oneDayArray = get12HourArray();
            amPmPickerNP.setVisibility(View.VISIBLE);
            FastDialogs.setDividerColorAndHeight(amPmPickerNP);
            amPmPickerNP.setDisplayedValues(getAmPmArray());
            amPmPickerNP.setMinValue(0);
            amPmPickerNP.setMaxValue(1);
            amPmPickerNP.setValue(getAmPmIndex(dateTime));
            amPmPickerNP.setOnValueChangedListener(numberPickerListener);
            amPmPickerNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        } else {
            oneDayArray = get24HourArray();
            amPmPickerNP.setVisibility(View.GONE);
        }
        hourPickerNP.setDisplayedValues(oneDayArray);
        hourPickerNP.setMinValue(0);
        hourPickerNP.setMaxValue(oneDayArray.length - 1);
        hourPickerNP.setValue(getHourIndex(dateTime));
        hourPickerNP.setOnValueChangedListener(numberPickerListener);
        hourPickerNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        String[] minutesArray = getMinutesArray();
        minutesPickerNP.setDisplayedValues(minutesArray);
        minutesPickerNP.setMinValue(0);
        minutesPickerNP.setMaxValue(minutesArray.length - 1);
        // Minute labels run from 0 to 59, so the minute is used directly as the wheel index.
        int minuteOfHour = dateTime.getMinuteOfHour();
        minutesPickerNP.setValue(minuteOfHour);
        minutesPickerNP.setOnValueChangedListener(numberPickerListener);
        minutesPickerNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        cancelTV.setOnClickListener(v -> cancel());

        FastDialogs.setDividerColorAndHeight(datePickerNP);
        FastDialogs.setDividerColorAndHeight(hourPickerNP);
        FastDialogs.setDividerColorAndHeight(minutesPickerNP);
    }

    public void setOkOnClickListener(View.OnClickListener okOnClickListener) {
        okTV.setOnClickListener(okOnClickListener);
    }

    /**
     * Only the calendar date of the chosen day entry survives: hour, minute, seconds and millis
     * are all replaced, so the time stored in the entry (now, for today) does not reach the
     * result.
     */
    public DateTime getNewDateTime() {
        int selectedDateIndex = datePickerNP.getValue();
        int selectedMinutes = minutesPickerNP.getValue();
        int newHourInt = getHour(hourPickerNP, amPmPickerNP);

        return yearsDoWAndDoMDateTimeArray[selectedDateIndex]
                .withHourOfDay(newHourInt)
                .withMinuteOfHour(selectedMinutes)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0);
    }

    private void setStartTimeToLimit(DateTime limitDateTime, int limitDateIndex) {
        // Rebuilds the candidate start from the wheels as they stand after the change, then
        // compares it with the limit in millis.
        DateTime oldDateTime = yearsDoWAndDoMDateTimeArray[datePickerNP.getValue()];
        DateTime newDateTime = new DateTime()
                .withDate(oldDateTime.toLocalDate())
                .withHourOfDay(getHour(hourPickerNP, amPmPickerNP))
                .withMinuteOfHour(minutesPickerNP.getValue())
                .withSecondOfMinute(0)
                .withMillisOfSecond(0);

        // A start later than the limit moves every wheel to the limit; for a limit of today 14:05
        // in 12-hour format, that is the today index, hour index 1 ("2"), minute 5 and PM.
        if (newDateTime.getMillis() > limitDateTime.getMillis()) {
            datePickerNP.setValue(limitDateIndex);
            hourPickerNP.setValue(getHourIndex(limitDateTime));
            minutesPickerNP.setValue(limitDateTime.getMinuteOfHour());
            if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
                amPmPickerNP.setValue(getAmPmIndex(limitDateTime));
            }
        }
    }

    private void setEndTimeToLimit(DateTime limitDateTime, int limitDateIndex) {
        DateTime oldDateTime = yearsDoWAndDoMDateTimeArray[datePickerNP.getValue()];
        DateTime newDateTime = new DateTime()
                .withDate(oldDateTime.toLocalDate())
                .withHourOfDay(getHour(hourPickerNP, amPmPickerNP))
                .withMinuteOfHour(minutesPickerNP.getValue())
                .withSecondOfMinute(0)
                .withMillisOfSecond(0);

        // An end earlier than the limit snaps every wheel to the limit, in the same way as
        // setStartTimeToLimit.
        if (newDateTime.getMillis() < limitDateTime.getMillis()) {
            datePickerNP.setValue(limitDateIndex);
            hourPickerNP.setValue(getHourIndex(limitDateTime));
            minutesPickerNP.setValue(limitDateTime.getMinuteOfHour());
            if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
                amPmPickerNP.setValue(getAmPmIndex(limitDateTime));
            }
        }
    }

    private void generateLastYearsDoWAndDoM(int numberOfYears, DateTime now, DateTime oldDateTime, DateTime limitDateTime) {
        // Days.daysBetween counts whole days, so one year back gives 365 or 366 days. The arrays
        // get one extra slot, the loop fills the days from a year ago up to yesterday, and the
        // last slot is set to today below.
        DateTime lastYears = now.minusYears(numberOfYears);
        int daysMin = Days.daysBetween(lastYears, now).getDays();
        int maxSize = daysMin + 1;

        yearsDoWAndDoMStringArray = new String[maxSize];
        yearsDoWAndDoMDateTimeArray = new DateTime[maxSize];
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("EEE, dd MMM");
        for (int i = 0; i < daysMin; i++) {
            DateTime thatDay = lastYears.plusDays(i);
            yearsDoWAndDoMStringArray[i] = dateTimeFormatter.withLocale(Locale.US).print(thatDay);
            yearsDoWAndDoMDateTimeArray[i] = thatDay;

            // The loop stops at yesterday, so an initial time or limit that falls today leaves its
            // index at -1, and the today fallback applies.
            if (oldDateTime.withTimeAtStartOfDay().getMillis() ==
                    thatDay.withTimeAtStartOfDay().getMillis()) {
                selectedDateIndex = i;
            }
            if (limitDateTime.withTimeAtStartOfDay().getMillis() ==
                    thatDay.withTimeAtStartOfDay().getMillis()) {
                limitDateIndex = i;
            }
        }
        // the last entry is always today
        int lastItemIndex = yearsDoWAndDoMStringArray.length - 1;
        // The today slot stores now itself and uses the today string resource instead of a
        // formatted date.
        yearsDoWAndDoMStringArray[lastItemIndex] = GarvaVanApp.getInstance().getString(R.string.today);
        yearsDoWAndDoMDateTimeArray[lastItemIndex] = now;
        todayIndex = lastItemIndex;
    }

    private void generateNextYearsDoWAndDoM(int numberOfYears, DateTime now, DateTime oldDateTime, DateTime limitDateTime) {
        // The list starts on the limit's own day, so index 0 always matches the limit,
        // limitDateIndex ends as 0, and earlier days cannot be picked.
        DateTime nextYears = limitDateTime.plusYears(numberOfYears);
        int daysMax = Days.daysBetween(limitDateTime, nextYears).getDays();

        yearsDoWAndDoMStringArray = new String[daysMax];
        yearsDoWAndDoMDateTimeArray = new DateTime[daysMax];
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("EEE, dd MMM");
        for (int i = 0; i < daysMax; i++) {
            DateTime thatDay = limitDateTime.plusDays(i);
            // Today, if it falls in the range, gets the today label and stores now; otherwise
            // todayIndex keeps its previous value, which is 0 on a fresh dialog.
            if (now.withTimeAtStartOfDay().getMillis() == thatDay.withTimeAtStartOfDay().getMillis()) {
                yearsDoWAndDoMStringArray[i] = GarvaVanApp.getInstance().getString(R.string.today);
                yearsDoWAndDoMDateTimeArray[i] = now;
                todayIndex = i;
            } else {
                // Labels use a fixed US locale, for example "Mon, 05 Feb".
                yearsDoWAndDoMStringArray[i] = dateTimeFormatter.withLocale(Locale.US).print(thatDay);
                yearsDoWAndDoMDateTimeArray[i] = thatDay;
            }

            if (oldDateTime.withTimeAtStartOfDay().getMillis() ==
                    thatDay.withTimeAtStartOfDay().getMillis()) {
                selectedDateIndex = i;
            }
            if (limitDateTime.withTimeAtStartOfDay().getMillis() ==
                    thatDay.withTimeAtStartOfDay().getMillis()) {
                limitDateIndex = i;
            }
        }
    }

    private String[] get24HourArray() {
        String[] array = new String[24];
        for (int i = 0; i < 24; i++) {
            array[i] = String.valueOf(i);
        }
        return array;
    }

    private String[] getMinutesArray() {
        String[] array = new String[60];
        for (int i = 0; i < 60; i++) {
            array[i] = String.valueOf(i);
        }
        return array;
    }

    private String[] get12HourArray() {
        String[] array = new String[12];
        for (int i = 0; i < 12; i++) {
            array[i] = String.valueOf(i + 1);
        }
        return array;
    }

    private String[] getAmPmArray() {
        return new String[]{"AM", "PM"};
    }

    /**
     * Maps an hour of day to a wheel index. In 12-hour format index i shows i + 1, so 13:00 gives
     * index 0 ("1"), while both 0:00 and 12:00 give index 11 ("12").
     */
    private int getHourIndex(DateTime dateTime) {
        int hourIndex = dateTime.getHourOfDay();
        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            hourIndex = hourIndex % 12;
            if (hourIndex == 0) {
                hourIndex = 11;
            } else {
                hourIndex = hourIndex - 1;
            }
        }
        return hourIndex;
    }

    /**
     * Reverses getHourIndex: the index plus one is the shown hour, PM adds 12 to every hour except
     * 12, and 12 AM becomes 0. Index 11 with AM gives 0, index 11 with PM gives 12, and index 0
     * with PM gives 13.
     */
    private int getHour(NumberPicker hourPicker, NumberPicker amPmPickerNP) {
        int hour = hourPicker.getValue();
        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            int amPmValue = amPmPickerNP.getValue();
            hour++;
            if ((amPmValue == 1 && hour != 12) || (amPmValue == 0 && hour == 12)) {
                hour += 12;
                if (hour == 24) {
                    hour = 0;
                }
            }
        }

        return hour;
    }

    /**
     * Hours 0 to 11 map to AM (index 0) and 12 to 23 map to PM (index 1), matching the order of
     * the AM/PM labels.
     */
    private int getAmPmIndex(DateTime dateTime) {
        return dateTime.getHourOfDay() < 12 ? 0 : 1;
    }

    /**
     * Selects which edge of the fast the dialog edits, and so which day list and limit rule apply.
     */
    public enum ChangeTime {
        START, END
    }
}
