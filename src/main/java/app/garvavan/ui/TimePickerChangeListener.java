/*
 * Keeps the start-time dialog's selection on one side of a reference time. After any wheel moves,
 * it rebuilds the selected time and, if it is out of range, resets the day, hour, minute and AM/PM
 * wheels to the reference. Mode 0 rejects later times and any other mode rejects earlier ones. A
 * null reference falls back to defaultTime.
 */
package app.garvavan.ui;

import android.widget.NumberPicker;

import settings.TimeFormat;

public final class TimePickerChangeListener implements NumberPicker.OnValueChangeListener {

	public final FastStartTimePickerDialog dialog;
	public final f6.c_2 initialTime;
	public final f6.c_2 defaultTime;
	/**
	 * 0 when built by the dialog's start-time branch, 1 by its end-time branch; the switch treats
	 * any value other than 0 like 1.
	 */
	public final int mode;

	public TimePickerChangeListener(FastStartTimePickerDialog dialog, f6.c_2 initialTime, f6.c_2 defaultTime, int mode) {
		this.mode = mode;
		this.dialog = dialog;
		this.initialTime = initialTime;
		this.defaultTime = defaultTime;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		FastStartTimePickerDialog dialog;
		f6.c_2 initialTime;
		f6.c_2 defaultTime;
		int todayIndex;

		switch (mode) {
			case 0:
				dialog = this.dialog;
				initialTime = this.initialTime;
				defaultTime = this.defaultTime;

				if (initialTime == null) {
					initialTime = defaultTime;
				}

				// The reset day is the one matching the fast time, or todayIndex when none
				// matched.
				todayIndex = dialog.targetIndex;
				if (todayIndex == -1) {
					todayIndex = dialog.todayIndex;
				}

				// Times are compared by their k values; NumberPicker.setValue does not call this
				// listener again, so the reset does not recurse.
				if (dialog.getSelectedTime().k > initialTime.k) {
					dialog.datePicker.setValue(todayIndex);
					dialog.hourPicker.setValue(dialog.hourIndex(initialTime));
					dialog.minutePicker.setValue(initialTime.d());
					// The AM/PM wheel is hidden in 24-hour format, so it is reset only in 12-hour
					// format.
					if (TimeFormat.TWELVE_HOUR.equals(dialog.timeFormat)) {
						dialog.amPmPicker.setValue(initialTime.c() < 12 ? 0 : 1);
					}
				}
				break;

			default:
				dialog = this.dialog;
				initialTime = this.initialTime;
				defaultTime = this.defaultTime;

				if (initialTime == null) {
					initialTime = defaultTime;
				}

				todayIndex = dialog.targetIndex;
				if (todayIndex == -1) {
					todayIndex = dialog.todayIndex;
				}

				if (dialog.getSelectedTime().k < initialTime.k) {
					dialog.datePicker.setValue(todayIndex);
					dialog.hourPicker.setValue(dialog.hourIndex(initialTime));
					dialog.minutePicker.setValue(initialTime.d());
					if (TimeFormat.TWELVE_HOUR.equals(dialog.timeFormat)) {
						dialog.amPmPicker.setValue(initialTime.c() < 12 ? 0 : 1);
					}
				}
				break;
		}
	}

}
