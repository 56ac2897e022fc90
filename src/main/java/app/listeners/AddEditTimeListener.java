/*
 * Applies a time picked in FastChangeTimeDialog to the fast held by an AddEditFast screen. Action
 * 0 sets the start time and any other action sets the end time. In both cases a still-null
 * opposite bound is filled from the fast's expected start or end, so both bounds are set before
 * refreshViews redraws the screen and the picker is dismissed.
 */
package app.listeners;

import android.view.View;

import com.torlera.garvavan.view.custom.FastChangeTimeDialog;

import com.torlera.garvavan.view.AddEditFast;

import org.joda.time.DateTime;

public final class AddEditTimeListener implements View.OnClickListener {
    /**
     * 0 selects the start time; every other value selects the end time.
     */
    public final int action;
    public final AddEditFast addEditFast;
    public final FastChangeTimeDialog picker;

    public AddEditTimeListener(final AddEditFast addEditFast, final FastChangeTimeDialog picker,
                               final int action) {
        this.action = action;
        this.addEditFast = addEditFast;
        this.picker = picker;
    }

    @Override
    public void onClick(final View v) {
        DateTime dateTime;

        switch (action) {
            case 0:
                dateTime = picker.getNewDateTime();
                addEditFast.fast.setStartTime(dateTime);
                if (addEditFast.fast.getEndTime() == null) {
                    addEditFast.fast.setEndTime(addEditFast.fast.getExpectedEndDateTime());
                }
                addEditFast.refreshViews();
                picker.dismiss();
                break;
            default:
                dateTime = picker.getNewDateTime();
                addEditFast.fast.setEndTime(dateTime);
                if (addEditFast.fast.getStartTime() == null) {
                    addEditFast.fast.setStartTime(addEditFast.fast.getExpectedStartDateTime());
                }
                addEditFast.refreshViews();
                picker.dismiss();
        }
    }
}
