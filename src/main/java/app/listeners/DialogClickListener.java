package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.crashreport.DispatchTask;
import app.garvavan.ui.WeightButtonListener;
import app.task.TaskRunnable;

import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.FastCompleted;
import com.torlera.garvavan.view.FastInProgress;
import com.torlera.garvavan.view.Import;
import com.torlera.garvavan.view.MainActivity;

import common.ActivityRef;

import datetime.DateTime;

import stats.StatsSummaryFragment;

import util.Converters;

/**
 * One listener serves many dialogs. Action selects the behaviour, and target must be the type that
 * branch casts to, or the click throws ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickListener(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        switch (action) {
            case 0:
                var runnable = (androidx.activity.e_2) target;
                Intent intent = new Intent((AddEditFast) ((androidx.activity.e_2) runnable.l).l,
                    FastInProgress.class);

                // CLEAR_TOP closes any activities above an existing FastInProgress instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((AddEditFast) ((androidx.activity.e_2) runnable.l).l).startActivity(intent);
                ((AddEditFast) ((androidx.activity.e_2) runnable.l).l).finish();
                break;
            case 1:
                var task = (DispatchTask) target;
                // The fast held by the task is saved before markEndedAndSave runs on the edit
                // screen.
                AppRepository.getInstance().saveAsync((Fast) task.data);
                AddEditFast.markEndedAndSave(
                    ((AddEditFast) ((androidx.activity.e_2) task.dispatcher).l));
                break;
            case 2:
                AppRepository.getInstance().saveAsync(((AddEditFast) target).fast);
                ((AddEditFast) target).goBack(null);
                dialogInterface.dismiss();
                break;
            case 3:
                var actionTask = (DispatchTask) target;
                AppRepository.getInstance().saveAsync((Fast) actionTask.data);

                // Case 3 goes down two task levels. The outer task holds the fast to save. Its
                // dispatcher holds the chosen start time and the FastCompletedClickListener whose
                // fast receives that time.
                var nestedTask = (DispatchTask) actionTask.dispatcher;
                var listener = (FastCompletedClickListener) nestedTask.dispatcher;
                listener.completed.fast.setStartTime((DateTime) nestedTask.data);
                // The new start time is saved before showSummary redraws the completed screen.
                AppRepository.getInstance().saveOnExecutor(listener.completed.fast);
                listener.completed.showSummary();
                break;
            case 4:
                AppRepository.getInstance().saveAsync(((FastCompleted) target).fast);
                ((FastCompleted) target).startActivity(
                    new Intent((FastCompleted) target,
                               MainActivity.class));
                ((FastCompleted) target).finish();
                dialogInterface.dismiss();
                break;
            case 5:
                ((FastInProgress) target).timerThread.interrupt();
                ((FastInProgress) target).fast.setStartTime(DateTime.fromMillis(
                    Converters.now()));
                // The timer thread is interrupted before the start time is reset to now. The fast
                // is then saved and posted back to the UI as DispatchTask action 7.
                AppRepository.getOrCreateInstance(((FastInProgress) target)).saveOnExecutor(
                    ((FastInProgress) target).fast);
                ((FastInProgress) target).runOnUiThread(
                    new DispatchTask((FastInProgress) target, 7,
                                     ((FastInProgress) target).fast));
                dialogInterface.dismiss();
                break;
            case 6:
                Fast fast = (Fast) ((DispatchTask) target).data;

                AppRepository.getOrCreateInstance(((FastInProgress) ((androidx.appcompat.widget.c_2) ((DispatchTask) ((DispatchTask) target).dispatcher).dispatcher).m))
                    .saveAsync(fast);
                FastInProgress.restartFast(
                    (FastInProgress) ((androidx.appcompat.widget.c_2) ((DispatchTask) ((DispatchTask) target).dispatcher).dispatcher).m,
                    (DateTime) ((DispatchTask) ((DispatchTask) target).dispatcher).data);
                break;
            case 7:
                dialogInterface.cancel();
                ((Import) target).finish();
                break;
            case 8:
                // Case 8 does no work itself. It starts a thread that runs DispatchTask action 9
                // with this listener and the dialog.
                new Thread(new DispatchTask(this, 9, dialogInterface)).start();
                break;
            case 9:
                var runnableTask = (TaskRunnable) target;
                AppRepository.getInstance().saveAsync((Fast) runnableTask.primary);

                MainActivity.createFast(((MainActivityRunnable) runnableTask.owner).activity,
                                        (DateTime) runnableTask.secondary);
                break;
            case 10:
                dialogInterface.dismiss();
                ((ActivityHolder) ((ActivityRef) target).holder).activity.finish();
                break;
            case 11:
                dialogInterface.dismiss();
                ((ActivityHolder) target).activity.finish();
                break;
            case 12:
                final WeightButtonListener buttonListener = (WeightButtonListener) target;
                // Tracking may be null. Then nothing is saved, but both dialogs are still
                // dismissed.
                if (buttonListener.tracking != null) {
                    AppRepository.getInstance().saveAsync(buttonListener.tracking);
                }
                dialogInterface.dismiss();
                buttonListener.dialog.dismiss();
                break;
            // Any other action opens this app's details page in system settings, so target must be
            // a StatsSummaryFragment.
            default:
                dialogInterface.dismiss();
                Intent settingsIntent = new Intent();
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // fromParts builds "package:<name>", the data form
                // ACTION_APPLICATION_DETAILS_SETTINGS expects.
                Uri uri = Uri.fromParts("package", (
                    (StatsSummaryFragment) target).k().getPackageName(), null);
                settingsIntent.setData(uri);
                ((StatsSummaryFragment) target).U(settingsIntent);
        }
    }
}
