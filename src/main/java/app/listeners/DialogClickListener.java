/*
 * Dispatches dialog button clicks by an integer action, with target carrying what that action
 * works on: an activity, a DispatchTask, a MainActivityRunnable or an UpgradeCallback. Several
 * actions delete a fast through AppRepository and then open another screen or save a changed fast.
 * Some actions unwrap nested DispatchTask objects, whose payload and target hold the values
 * prepared when the dialog was built.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import app.crashreport.DispatchTask;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.FastCompleted;
import com.torlera.garvavan.view.FastInProgress;
import com.torlera.garvavan.view.Import;
import com.torlera.garvavan.view.MainActivity;

import org.joda.time.DateTime;


public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * The expected runtime type depends on action; a mismatch makes the cast in onClick throw
     * ClassCastException.
     */
    public final Object target;

    public DialogClickListener(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        switch (action) {
            case 0:
                Intent intent = new Intent((AddEditFast) target,
                    FastInProgress.class);

                // With FLAG_ACTIVITY_CLEAR_TOP, an existing FastInProgress in the back stack is
                // reused and the activities above it are cleared; the edit screen then finishes
                // itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((AddEditFast) target).startActivity(intent);
                ((AddEditFast) target).finish();
                break;
            case 1:
                var task = (DispatchTask) target;
                // The other fast on that day, held by the task, is deleted before
                // markEndedAndSave runs on the edit screen.
                AppRepository.getInstance().deleteAsync((Fast) task.payload);
                AddEditFast.markEndedAndSave(
                    ((AddEditFast) task.target));
                break;
            case 2:
                // Deletes the fast being edited, then leaves the edit screen through goBack.
                AppRepository.getInstance().deleteAsync(((AddEditFast) target).fast);
                ((AddEditFast) target).goBack(null);
                dialogInterface.dismiss();
                break;
            case 3:
                var actionTask = (DispatchTask) target;
                AppRepository.getInstance().deleteAsync((Fast) actionTask.payload);

                // Case 3 goes down two task levels. The outer task holds the fast to delete. Its
                // target holds the chosen start time and the FastCompletedClickListener whose
                // fast receives that time.
                var nestedTask = (DispatchTask) actionTask.target;
                var listener = (FastCompletedClickListener) nestedTask.target;
                // The chosen start time is applied and the fast saved only after deleteAsync has
                // been called for the fast that was in the way; showSummary then redraws the
                // screen.
                listener.completed.fast.setStartTime((DateTime) nestedTask.payload);
                AppRepository.getInstance().saveOnExecutor(listener.completed.fast);
                listener.completed.showSummary();
                break;
            case 4:
                AppRepository.getInstance().deleteAsync(((FastCompleted) target).fast);
                ((FastCompleted) target).startActivity(
                    new Intent((FastCompleted) target,
                               MainActivity.class));
                ((FastCompleted) target).finish();
                dialogInterface.dismiss();
                break;
            // Restarts the ongoing fast from now in the device time zone. The timer thread is
            // interrupted first so it stops ticking, then the fast is saved and DispatchTask
            // action 7 is posted to the UI thread with it.
            case 5:
                ((FastInProgress) target).timerThread.interrupt();
                ((FastInProgress) target).fast.setStartTime(DateTime.now(
                    FastUtils.getDeviceTimezone()));
                AppRepository.getOrCreateInstance(((FastInProgress) target)).saveOnExecutor(
                    ((FastInProgress) target).fast);
                ((FastInProgress) target).runOnUiThread(
                    new DispatchTask((FastInProgress) target, 7,
                                     ((FastInProgress) target).fast));
                dialogInterface.dismiss();
                break;
            case 6:
                // target is a DispatchTask whose payload is the fast to delete. Its target is a
                // second DispatchTask that holds the FastInProgress screen as target and the
                // restart time as payload.
                Fast fast = (Fast) ((DispatchTask) target).payload;

                AppRepository.getOrCreateInstance(((FastInProgress) ((DispatchTask) ((DispatchTask) target).target).target))
                    .deleteAsync(fast);
                FastInProgress.restartFast(
                    (FastInProgress) ((DispatchTask) ((DispatchTask) target).target).target,
                    (DateTime) ((DispatchTask) ((DispatchTask) target).target).payload);
                break;
            case 7:
                dialogInterface.cancel();
                ((Import) target).finish();
                break;
            case 8:
                new Thread(new DispatchTask(this, 9, dialogInterface)).start();
                break;
            case 9:
                // Here target is the MainActivityRunnable behind the replace-fast warning: its
                // fast is today's existing fast, deleted before a new one is created for its today
                // value.
                var runnableTask = (MainActivityRunnable) target;
                AppRepository.getInstance().deleteAsync(runnableTask.fast);

                MainActivity.createFast(runnableTask.activity,
                                        runnableTask.today);
                break;
            // Actions 10 and 11 both dismiss the dialog and finish the activity held by the
            // UpgradeCallback.
            case 10:
                dialogInterface.dismiss();
                ((UpgradeCallback) target).activity.finish();
                break;
            case 11:
                dialogInterface.dismiss();
                ((UpgradeCallback) target).activity.finish();
                break;
        }
    }
}
