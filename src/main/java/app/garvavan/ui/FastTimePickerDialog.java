/*
 * Shows hour, minute and, in 12-hour format, AM/PM wheels set from the given time. It offers no
 * day choice and attaches no change listeners, so any value can be picked; only cancel is wired
 * here.
 */
package app.garvavan.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torlera.garvavan.R;
import com.torlera.garvavan.view.RemindersAndNotifications;

import preferences.AppPreferences;
import settings.TimeFormat;

public final class FastTimePickerDialog extends Dialog {

	public static final int NO_VALUE = 0;

	public final TextView okButton;
	public final NumberPicker hourPicker;
	public final NumberPicker minutePicker;
	public final NumberPicker amPmPicker;

	public final TimeFormat timeFormat;

	public FastTimePickerDialog(RemindersAndNotifications remindersAndNotifications, f6.c_2 time) {
		super(remindersAndNotifications);

		timeFormat = AppPreferences.INSTANCE.getTimeFormat();

		setContentView(R.layout.fast_time_picker);

		okButton = findViewById(R.id.okTV);
		TextView cancelTV = findViewById(R.id.cancelTV);

		hourPicker = findViewById(R.id.hourPickerNP);
		minutePicker = findViewById(R.id.minutesPickerNP);
		amPmPicker = findViewById(R.id.amPmPickerNP);

		String[] hours;
		if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
			hours = new String[12];
			for (int i = 0; i < hours.length; ++i) {
				// 12-hour labels run 1 to 12, so wheel index n shows hour n + 1.
				hours[i] = String.valueOf(i + 1);
			}
			amPmPicker.setVisibility(View.VISIBLE);
			u2.h_2.k(amPmPicker);
			amPmPicker.setDisplayedValues(new String[]{"AM", "PM"});
			amPmPicker.setMinValue(0);
			amPmPicker.setMaxValue(1);
			// AM (0) when c() is below 12, else PM (1).
			amPmPicker.setValue(time.c() < 12 ? 0 : 1);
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
		int hour = time.c();
		// Turns c() into a wheel index: in 12-hour format 0 and 12 land on index 11, shown as 12,
		// and 17 becomes 5 - 1 = 4, shown as 5.
		if (TimeFormat.TWELVE_HOUR.equals(timeFormat)) {
			hour %= 12;
			if (0 == hour) hour = hours.length - 1;
			else hour -= 1;
		}
		hourPicker.setValue(hour);
		// Keeps the inner text field from taking focus, so the wheel changes only by scrolling or
		// tapping.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		String[] minutes = new String[60];
		for (int i = 0; i < minutes.length; ++i) {
			minutes[i] = String.valueOf(i);
		}
		minutePicker.setDisplayedValues(minutes);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(time.d());
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		cancelTV.setOnClickListener(new z3.b_2(7, this));

		u2.h_2.k(hourPicker);
		u2.h_2.k(minutePicker);
	}

}
