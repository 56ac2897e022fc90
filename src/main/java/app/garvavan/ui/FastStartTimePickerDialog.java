/*
 * Lets the user pick a fast's start or end time from a list of days plus hour, minute and, in
 * 12-hour format, AM/PM wheels. The constructor builds the parallel dayLabels and dayTimes arrays
 * for the chosen mode and sets the wheels from startTime. It attaches one TimePickerChangeListener
 * to the day, hour and minute wheels and, in 12-hour format, the AM/PM wheel, so out-of-range
 * picks are snapped back. getSelectedTime reads the wheels back into a time by reversing
 * hourIndex.
 */
package app.garvavan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;

import java.util.Locale;

import preferences.AppPreferences;
import settings.TimeFormat;
import util.Converters;

public final class FastStartTimePickerDialog extends Dialog {

	public static final int NO_VALUE = 0;

	public final TextView okButton;
	public final NumberPicker datePicker;
	public final NumberPicker hourPicker;
	public final NumberPicker minutePicker;
	public final NumberPicker amPmPicker;

	public final TimeFormat timeFormat;

	/**
	 * Position in dayTimes whose s().k matches startTime's, or -1 when none does; the date wheel
	 * then opens on todayIndex.
	 */
	public int selectedIndex;
	public int todayIndex;
	/**
	 * Same for fastTime; TimePickerChangeListener falls back to todayIndex when it is -1.
	 */
	public int targetIndex;
	/**
	 * dayLabels[i] is the text shown for dayTimes[i], and both arrays are created with the same
	 * length.
	 */
	public String[] dayLabels;
	public f6.c_2[] dayTimes;

	public FastStartTimePickerDialog(Context context, f6.c_2 startTime, f6.c_2 fastTime, int timeChangeType) {
		super(context);

		selectedIndex = -1;
		targetIndex = -1;

		timeFormat = AppPreferences.INSTANCE.getTimeFormat();

		setContentView(R.layout.fast_start_time_picker);

		TextView titleTV = findViewById(R.id.titleTV);
		okButton = findViewById(R.id.okTV);
		TextView cancelTV = findViewById(R.id.cancelTV);

		datePicker = findViewById(R.id.datePickerNP);
		hourPicker = findViewById(R.id.hourPickerNP);
		minutePicker = findViewById(R.id.minutesPickerNP);
		amPmPicker = findViewById(R.id.amPmPickerNP);

		f6.c_2 curTime = f6.c_2.j(Converters.currentTimeZone());
		int endIndex;

		TimePickerChangeListener timePickerChangeListener;

		if (startTime == null) startTime = curTime;
		// The first branch lists days - 1 dated entries from endTime.l(i) and then appends a Today
		// entry; the other lists days entries from fastStart.l(i) and relabels the one matching
		// curTime.
		if (n.h_2.a(1, timeChangeType)) {
			titleTV.setText(R.string.change_start_time);

			if (fastTime == null) fastTime = curTime;
			f6.c_2 endTime = curTime.q(curTime.l.O().k(curTime.k, 1));

			f6.j_2 period = f6.j_2.l;
			int minutes = g6.i_2.f(endTime, curTime, f6.l_2.s);
			period = f6.j_2.h(minutes);
			int days = period.k + 1;
			dayLabels = new String[days];
			dayTimes = new f6.c_2[days];
			k6.b_2 formatter = k6.a_2.a("EEE, dd MMM");
			for (int i = 0; i < days - 1; ++i) {
				f6.c_2 time = endTime.l(i);

				dayLabels[i] = formatter.j(Locale.US).d(time);
				dayTimes[i] = time;
				if (startTime.s().k == time.s().k) selectedIndex = i;
				if (fastTime.s().k == time.s().k) targetIndex = i;
			}

			endIndex = days - 1;
			dayLabels[endIndex] = GarvaVanApp.instance.getString(R.string.today);
			// Today holds curTime itself, so getSelectedTime applies the wheels' hour and minute
			// to curTime.
			dayTimes[endIndex] = curTime;
			todayIndex = endIndex;
			// Mode 0 rejects picks later than fastTime, which was already replaced by curTime if
			// null.
			timePickerChangeListener = new TimePickerChangeListener(this, fastTime, curTime, 0);
		} else {
			titleTV.setText(R.string.change_end_time);

			f6.c_2 fastStart = fastTime;
			if (fastTime == null) fastStart = curTime;

			long extraMilliseconds = fastStart.l.O().a(fastStart.k, 1);
			f6.c_2 lastAllowedTime = fastStart.q(extraMilliseconds);

			f6.j_2 period = f6.j_2.l;
			int minutes = g6.i_2.f(fastStart, lastAllowedTime, f6.l_2.s);
			period = f6.j_2.h(minutes);
			int days = period.k;
			dayLabels = new String[days];
			dayTimes = new f6.c_2[days];
			k6.b_2 formatter = k6.a_2.a("EEE, dd MMM");
			for (int i = 0; i < days; ++i) {
				f6.c_2 time = fastStart.l(i);
				if (curTime.s().k == time.s().k) {
					dayLabels[i] = GarvaVanApp.instance.getString(R.string.today);
					dayTimes[i] = curTime;
					// todayIndex is set only when some day matches curTime; otherwise it keeps its
					// default of 0.
					todayIndex = i;
				} else {
					dayLabels[i] = formatter.j(Locale.US).d(time);
					dayTimes[i] = time;
				}
				if (startTime.s().k == time.s().k) selectedIndex = i;
				if (fastStart.s().k == time.s().k) targetIndex = i;
			}

			// Mode 1 rejects picks earlier than fastTime, or earlier than curTime when fastTime is
			// null.
			timePickerChangeListener = new TimePickerChangeListener(this, fastTime, curTime, 1);
			endIndex = dayLabels.length - 1;
		}

		datePicker.setDisplayedValues(dayLabels);
		datePicker.setMinValue(0);
		datePicker.setMaxValue(endIndex);
		// Falls back to todayIndex when startTime's day is not in the list.
		datePicker.setValue(selectedIndex == -1 ? todayIndex : selectedIndex);
		datePicker.setOnValueChangedListener(timePickerChangeListener);
		// Blocking descendant focus keeps the wheel's inner text field from taking focus, so
		// values change by scrolling or tapping.
		datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.setWrapSelectorWheel(false);

		String[] hours;
		if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
			hours = new String[12];
			for (int i = 0; i < hours.length; ++i) {
				hours[i] = String.valueOf(i + 1);
			}
			amPmPicker.setVisibility(View.VISIBLE);
			u2.h_2.k(amPmPicker);
			amPmPicker.setDisplayedValues(new String[]{"AM", "PM"});
			amPmPicker.setMinValue(0);
			amPmPicker.setMaxValue(1);
			amPmPicker.setValue(startTime.c() < 12 ? 0 : 1);
			amPmPicker.setOnValueChangedListener(timePickerChangeListener);
			amPmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		} else {
			hours = new String[24];
			for (int i = 0; i < hours.length; ++i) {
				hours[i] = String.valueOf(i);
			}
			amPmPicker.setVisibility(View.GONE);
		}
		hourPicker.setDisplayedValues(hours);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(hours.length - 1);
		hourPicker.setValue(hourIndex(startTime));
		hourPicker.setOnValueChangedListener(timePickerChangeListener);
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		String[] minutes = new String[60];
		for (int i = 0; i < minutes.length; ++i) {
			minutes[i] = String.valueOf(i);
		}
		minutePicker.setDisplayedValues(minutes);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(startTime.d());
		minutePicker.setOnValueChangedListener(timePickerChangeListener);
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		cancelTV.setOnClickListener(new z3.b_2(5, this));

		u2.h_2.k(datePicker);
		u2.h_2.k(hourPicker);
		u2.h_2.k(minutePicker);
	}

	/**
	 * In 24-hour format c() is the index as is; in 12-hour format 0 and 12 map to index 11,
	 * labelled 12, and 13 maps to index 0, labelled 1.
	 */
	public final int hourIndex(f6.c_2 time) {
		int hour = time.c();
		if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
			hour %= 12;
			if (0 == hour) hour = 11;
			else hour -= 1;
		}
		return hour;
	}

	/**
	 * Reverses hourIndex using the AM/PM wheel: index 2 with PM gives 15, label 12 with PM stays
	 * 12, and label 12 with AM gives 24, which wraps to 0.
	 */
	public final f6.c_2 getSelectedTime() {
		f6.c_2 time = dayTimes[datePicker.getValue()];

		int hour = hourPicker.getValue();
		if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
			int amPmPickerValue = amPmPicker.getValue();
			++hour;
			if ((1 == amPmPickerValue && 12 != hour) || (0 == amPmPickerValue && 12 == hour)) {
				hour += 12;
				if (24 == hour) hour = 0;
			}
		}

		int min = minutePicker.getValue();
		return time.r(hour, min);
	}

}
