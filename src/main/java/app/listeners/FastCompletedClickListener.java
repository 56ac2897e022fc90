/*
 * Applies a time from FastChangeTimeDialog to the fast on the FastCompleted screen. Action 0
 * dismisses the picker and passes the new start time to a DispatchTask on a new thread instead of
 * saving it here. Any other action sets the end time, saves the fast, redraws the summary and
 * dismisses the picker.
 */
package app.listeners;

import android.view.View;

import app.crashreport.DispatchTask;

import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.view.FastCompleted;
import com.torlera.garvavan.view.custom.FastChangeTimeDialog;

import org.joda.time.DateTime;

public final class FastCompletedClickListener implements View.OnClickListener {
    /**
     * 0 edits the start time; every other value edits the end time.
     */
    public final int action;
    public final FastCompleted completed;
    public final FastChangeTimeDialog picker;

    public FastCompletedClickListener(final FastCompleted completed,
                                      final FastChangeTimeDialog picker, final int action) {
        this.action = action;
        this.completed = completed;
        this.picker = picker;
    }

    @Override
    public void onClick(final View view) {
        switch (action) {
            case 0:
                picker.dismiss();
                final DateTime newStartTime = picker.getNewDateTime();
                new Thread(new DispatchTask(this, 4, newStartTime)).start();
                break;
            default:
                DateTime newEndTime = picker.getNewDateTime();
                completed.fast.setEndTime(newEndTime);
                AppRepository.getInstance().saveOnExecutor(completed.fast);
                completed.showSummary();
                picker.dismiss();
        }
    }
}
