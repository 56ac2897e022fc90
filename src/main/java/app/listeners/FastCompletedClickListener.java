package app.listeners;

import android.view.View;

import app.crashreport.DispatchTask;
import app.garvavan.ui.FastStartTimePickerDialog;

import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.view.FastCompleted;

import datetime.DateTime;

public final class FastCompletedClickListener implements View.OnClickListener {
    public final int action;
    public final FastCompleted completed;
    public final FastStartTimePickerDialog picker;

    public FastCompletedClickListener(final FastCompleted completed,
                                      final FastStartTimePickerDialog picker, final int action) {
        this.action = action;
        this.completed = completed;
        this.picker = picker;
    }

    @Override
    public void onClick(final View view) {
        // Action 0 passes the chosen start time to DispatchTask action 4 on a new thread.
        // Otherwise the end time is set, saved and shown here.
        switch (action) {
            case 0:
                picker.dismiss();
                final DateTime dateTime = picker.getSelectedTime();
                new Thread(new DispatchTask(this, 4, dateTime)).start();
                break;
            default:
                DateTime dateTime2 = picker.getSelectedTime();
                completed.fast.setEndTime(dateTime2);
                AppRepository.getInstance().saveOnExecutor(completed.fast);
                completed.showSummary();
                picker.dismiss();
        }
    }
}
