package app.listeners;

import android.view.View;

import com.torlera.garvavan.view.custom.FastChangeTimeDialog;

import com.torlera.garvavan.view.AddEditFast;

import org.joda.time.DateTime;

/**
 * Action 0 applies the picked time as the start. Any other action applies it as the end.
 */
public final class AddEditTimeListener implements View.OnClickListener {
    public final int action;
    public final AddEditFast fast;
    public final FastChangeTimeDialog picker;

    public AddEditTimeListener(final AddEditFast fast, final FastChangeTimeDialog picker,
                               final int action) {
        this.action = action;
        this.fast = fast;
        this.picker = picker;
    }

    @Override
    public void onClick(final View v) {
        DateTime dateTime;

        switch (action) {
            case 0:
                dateTime = picker.getNewDateTime();
                fast.fast.setStartTime(dateTime);
                // If the end is still unset, it is filled from the expected end, so both times are
                // present before refreshViews.
                if (fast.fast.getEndTime() == null) {
                    fast.fast.setEndTime(fast.fast.getExpectedEndDateTime());
                }
                fast.refreshViews();
                picker.dismiss();
                break;
            default:
                dateTime = picker.getNewDateTime();
                fast.fast.setEndTime(dateTime);
                // Same rule the other way round: an unset start is filled from the expected start.
                if (fast.fast.getStartTime() == null) {
                    fast.fast.setStartTime(fast.fast.getExpectedStartDateTime());
                }
                fast.refreshViews();
                picker.dismiss();
        }
    }
}
