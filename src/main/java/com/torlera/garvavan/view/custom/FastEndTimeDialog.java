/*
 * Lets the user pick a fast length from a wheel whose labels show when the fast would end, counted
 * from the given start. generateEndTimes builds the same sequence of lengths twice, once as bare
 * hour numbers kept in endTimes and once as display labels, so wheel index i means the same length
 * in both. getNewExpectedHours parses the number at the selected index.
 */
package com.torlera.garvavan.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.preference.PreferencesService;

import java.util.Arrays;

import org.joda.time.DateTime;

public class FastEndTimeDialog extends Dialog {

    private TextView okTV;
    private NumberPicker numberPickerNP;
    /**
     * Bare hour counts as strings; getNewExpectedHours parses them, and the constructor searches
     * them to preselect the initial length.
     */
    private String[] endTimes;

    public FastEndTimeDialog(Context context, DateTime startTime, int hours) {
        super(context);
        setContentView(R.layout.fast_end_time_picker);
        okTV = findViewById(R.id.okTV);
        TextView cancelTV = findViewById(R.id.cancelTV);
        numberPickerNP = findViewById(R.id.numberPickerNP);

        endTimes = generateEndTimes(startTime, false);
        String[] endTimesAsString = generateEndTimes(startTime, true);
        numberPickerNP.setDisplayedValues(endTimesAsString);
        numberPickerNP.setMaxValue(FastConstants.MAX_FAST_HOURS_LENGTH - 1);
        // If hours is not one of the listed lengths, indexOf returns -1 and the first length is
        // selected.
        numberPickerNP.setValue(Math.max(0, Arrays.asList(endTimes).indexOf(String.valueOf(hours))));
        numberPickerNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerNP.setWrapSelectorWheel(false);

        cancelTV.setOnClickListener(v -> cancel());

        FastDialogs.setDividerColorAndHeight(numberPickerNP);
    }

    public void setOkOnClickListener(View.OnClickListener okOnClickListener) {
        okTV.setOnClickListener(okOnClickListener);
    }

    public int getNewExpectedHours() {
        int selectedHoursIndex = numberPickerNP.getValue();
        // The bare pass stores each length with nothing appended, so the parse yields that length
        // in hours.
        return Integer.parseInt(endTimes[selectedHoursIndex]);
    }

    private String[] generateEndTimes(DateTime startTime, boolean needDisplayedValues) {
        // True when pro features are not enabled; labels of lengths over 24 hours then get a
        // marker.
        boolean onlyProEnabled = !PreferencesService.INSTANCE.areProFeaturesEnabled();
        String[] endTimesTemp = new String[FastConstants.MAX_FAST_HOURS_LENGTH];
        int endTime = FastConstants.MIN_FAST_HOURS;
        for (int i = 0; i < endTimesTemp.length; i++) {
            // one-hour steps up to 48 hours, six-hour steps after that
            int hourlyEndTime = i + FastConstants.MIN_FAST_HOURS;
            // Past the hourly range, each entry is the previous one plus FAST_HOURS_INTERVAL, so
            // the steps continue from the last hourly length.
            if (hourlyEndTime > FastConstants.FAST_HOURS_START_INTERVAL_AT) {
                endTime = endTime + FastConstants.FAST_HOURS_INTERVAL;
            } else {
                endTime = hourlyEndTime;
            }

            StringBuilder timeBuilder;
            if (needDisplayedValues) {
                // A label reads like "ENDS <time> - 16 hrs", where the time is startTime plus the
                // length, in the user's time format.
                timeBuilder = new StringBuilder("ENDS ")
                        .append(getNewEndTimeString(startTime, endTime))
                        .append(" - ")
                        .append(endTime)
                        .append(" hrs");

                if (onlyProEnabled && endTime > 24) {
                    timeBuilder.append(" - PRO ONLY");
                }
            } else {
                timeBuilder = new StringBuilder()
                        .append(endTime);
            }
            endTimesTemp[i] = timeBuilder.toString();
        }
        return endTimesTemp;
    }

    private String getNewEndTimeString(DateTime startTime, int hoursToAdd) {
        DateTime newEndTime = startTime.plusHours(hoursToAdd);
        return FastUtils.getTimeWithProperTimeFormat(newEndTime);
    }
}
