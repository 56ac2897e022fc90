/*
 * Shows a dialog with hour, minute and, in 12-hour format, AM/PM wheels preset from a given time,
 * with no day choice and no limits. The constructor maps the time onto wheel indexes, and
 * getNewTime maps the wheels back, dating the result on the current day.
 */
package com.torlera.garvavan.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.TimeFormat;
import com.torlera.garvavan.preference.PreferencesService;

import org.joda.time.DateTime;

public class FastTimeDialog extends Dialog {

    private NumberPicker hourPickerNP;
    private NumberPicker minutesPickerNP;
    private NumberPicker amPmPickerNP;
    private TextView okTV;
    /**
     * Read once at construction; it decides the hour wheel labels and how indexes convert to
     * hours.
     */
    private TimeFormat timeFormat = PreferencesService.INSTANCE.getTimeFormat();

    public FastTimeDialog(Context context, DateTime time) {
        super(context);
        setContentView(R.layout.fast_time_picker);
        okTV = findViewById(R.id.okTV);
        TextView cancelTV = findViewById(R.id.cancelTV);
        hourPickerNP = findViewById(R.id.hourPickerNP);
        minutesPickerNP = findViewById(R.id.minutesPickerNP);
        amPmPickerNP = findViewById(R.id.amPmPickerNP);

        String[] oneDayArray;
        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            oneDayArray = get12HourArray();
            amPmPickerNP.setVisibility(View.VISIBLE);
            FastDialogs.setDividerColorAndHeight(amPmPickerNP);
            amPmPickerNP.setDisplayedValues(getAmPmArray());
            amPmPickerNP.setMinValue(0);
            amPmPickerNP.setMaxValue(1);
            // Hours 0 to 11 select AM, and 12 to 23 select PM.
            amPmPickerNP.setValue(time.getHourOfDay() < 12 ? 0 : 1);
            amPmPickerNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        } else {
            oneDayArray = get24HourArray();
            amPmPickerNP.setVisibility(View.GONE);
        }
        hourPickerNP.setDisplayedValues(oneDayArray);
        hourPickerNP.setMinValue(0);
        hourPickerNP.setMaxValue(oneDayArray.length - 1);
        int hourValue = time.getHourOfDay();
        // In 12-hour format index i shows hour i + 1, so 15:30 gives index 2 ("3"), while 0:00 and
        // 12:00 both fall to the last index, which shows "12".
        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            hourValue = hourValue % 12;
            if (hourValue == 0) {
                hourValue = oneDayArray.length - 1;
            } else {
                hourValue = hourValue - 1;
            }
        }
        hourPickerNP.setValue(hourValue);
        hourPickerNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        String[] minutesArray = getMinutesArray();
        minutesPickerNP.setDisplayedValues(minutesArray);
        minutesPickerNP.setMinValue(0);
        minutesPickerNP.setMaxValue(minutesArray.length - 1);
        int minuteOfHour = time.getMinuteOfHour();
        // Minute labels run from 0 to 59, so the minute is used directly as the wheel index.
        minutesPickerNP.setValue(minuteOfHour);
        minutesPickerNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        cancelTV.setOnClickListener(v -> cancel());

        FastDialogs.setDividerColorAndHeight(hourPickerNP);
        FastDialogs.setDividerColorAndHeight(minutesPickerNP);
    }

    public void setOkOnClickListener(View.OnClickListener okOnClickListener) {
        okTV.setOnClickListener(okOnClickListener);
    }

    /**
     * The result carries today's date in the default time zone, with the chosen hour and minute
     * and zero seconds and millis.
     */
    public DateTime getNewTime() {
        int newHourInt = hourPickerNP.getValue();
        if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
            int amPmValue = amPmPickerNP.getValue();
            // Turns the index back into the shown hour, then into 24-hour form: index 2 with PM
            // gives 15, index 11 with AM gives 0, and index 11 with PM stays 12.
            newHourInt++;
            if ((amPmValue == 1 && newHourInt != 12) || (amPmValue == 0 && newHourInt == 12)) {
                newHourInt += 12;
                if (newHourInt == 24) {
                    newHourInt = 0;
                }
            }
        }
        int selectedMinutes = minutesPickerNP.getValue();

        return new DateTime()
                .withTime(newHourInt, selectedMinutes, 0, 0);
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

}
