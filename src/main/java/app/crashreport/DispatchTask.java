package app.crashreport;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.FastCompleted;
import com.torlera.garvavan.view.FastInProgress;
import com.torlera.garvavan.view.Import;
import com.torlera.garvavan.view.MainActivity;

import com.torlera.garvavan.backup.BackupService;
import app.listeners.DialogClickListener;
import app.listeners.FastCompletedClickListener;
import app.listeners.FastInProgressRunnable;
import app.listeners.MainActivityObserver;
import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import com.torlera.garvavan.FastException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs one of several unrelated actions chosen by taskId. The target and payload must match the
 * types each case casts them to, or run fails with ClassCastException. Several cases post a new
 * DispatchTask with this task as its target, so the later case can read the earlier task's target
 * and payload.
 */
public final class DispatchTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    public DispatchTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        switch (taskId) {
            case 2: {
                Context context = (AddEditFast) target;
                Object[] args = new Object[1];
                Fast fast = (Fast) payload;
                // The date range of the fast being replaced fills the warning's single format
                // argument.
                args[0] = FastUtils.getOverwritePeriodFromDates(fast.getStartTime(), fast.getEndTime());

                FastDialogs.getAlertDialog(context, null,
                        context.getString(R.string.replace_manual_fast_warning, args),
                        ((AddEditFast) target).getString(R.string.yes),
                        new DialogClickListener(1, this),
                        ((AddEditFast) target).getString(R.string.cancel),
                        null).show();
                return;
            }
            case 3: {
                // This case runs on the UI thread after case 4, and its target is that case-4
                // task. A different fast already on the chosen day needs confirmation first. A
                // null fast, or a fast with the same id, skips the dialog and just moves the start
                // time.
                Fast fast_3 = (Fast) payload;
                if (fast_3 != null && !fast_3.getId().equals(((FastCompletedClickListener) ((DispatchTask) target).target).completed.fast.getId())) {
                    Context context_3 = ((FastCompletedClickListener) ((DispatchTask) target).target).completed;
                    Object[] args_3 = new Object[2];
                    args_3[0] = FastUtils.getOverwritePeriodFromDates(fast_3.getStartTime(), fast_3.getEndTime());
                    DateTime DateTime_3 = (DateTime) ((DispatchTask) target).payload;
                    // When no date was chosen, the day label is left blank.
                    args_3[1] = DateTime_3 != null
                            ? DateTimeFormat.forPattern("MMM dd").withLocale(Locale.US).print(DateTime_3)
                            : "";
                    FastDialogs.getAlertDialog(context_3, null,
                            context_3.getString(R.string.replace_fast_warning_with_format, args_3),
                            ((FastCompletedClickListener) ((DispatchTask) target).target).completed.getString(R.string.yes),
                            new DialogClickListener(3, this),
                            ((FastCompletedClickListener) ((DispatchTask) target).target).completed.getString(R.string.cancel),
                            null).show();

                    return;
                }

                FastCompleted FastCompleted = ((FastCompletedClickListener) ((DispatchTask) target).target).completed;
                DateTime DateTime_4 = (DateTime) ((DispatchTask) target).payload;
                // The start time is changed in memory, then saved, and only then is the summary
                // shown.
                FastCompleted.fast.setStartTime(DateTime_4);
                AppRepository.getInstance().saveOnExecutor(FastCompleted.fast);
                FastCompleted.showSummary();
                return;
            }
            case 4: {
                // The lookup runs on the calling thread. The result then goes to case 3 on the UI
                // thread.
                Fast fast_4 = AppRepository.getInstance().getFastOnDay((DateTime) payload);
                ((FastCompletedClickListener) target).completed.runOnUiThread(new DispatchTask(this, 3, fast_4));
                return;
            }
            case 5: {
                // The target here is the case-6 task, whose target and payload supply the activity
                // and the chosen date. Unlike case 3, this case always asks for confirmation.
                Object inProgress = ((DispatchTask) target).target;
                Context context_5 = (FastInProgress) inProgress;

                Object[] args_5 = new Object[2];
                Fast fast_5 = (Fast) payload;
                args_5[0] = FastUtils.getOverwritePeriodFromDates(fast_5.getStartTime(), fast_5.getEndTime());
                DateTime DateTime_5 = (DateTime) ((DispatchTask) target).payload;
                args_5[1] = DateTime_5 != null
                        ? DateTimeFormat.forPattern("MMM dd").withLocale(Locale.US).print(DateTime_5)
                        : "";
                FastDialogs.getAlertDialog(context_5, null,
                        context_5.getString(R.string.replace_fast_warning_with_format, args_5),
                        ((FastInProgress) ((DispatchTask) target).target).getString(R.string.yes),
                        new DialogClickListener(6, this),
                        ((FastInProgress) ((DispatchTask) target).target).getString(R.string.cancel),
                        null).show();

                return;
            }
            case 6: {
                AppRepository Repository_6 = AppRepository.getOrCreateInstance((FastInProgress) target);
                DateTime DateTime_7 = (DateTime) payload;
                Fast Fast = Repository_6.getFastOnDay(DateTime_7);
                // If a fast already exists on that day, the user must confirm through case 5.
                // Otherwise the fast restarts at that date immediately.
                if (Fast != null) {
                    ((FastInProgress) target).runOnUiThread(new DispatchTask(this, 5, Fast));
                } else {
                    FastInProgress.restartFast((FastInProgress) target, DateTime_7);
                }
                return;
            }
            case 7: {
                DateTime DateTime_8 = ((Fast) payload).getStartTime();
                DateTime DateTime_9 = ((Fast) payload).getExpectedEndDateTime();
                DateTime nowDateTime = DateTime.now(FastUtils.getDeviceTimezone());
                Seconds range = Seconds.secondsBetween(nowDateTime, DateTime_9);
                FastInProgress FastInProgress_2 = (FastInProgress) target;
                // elapsedMillis is set to the span from now to the expected end, and
                // completedPercentage to the expected length in seconds.
                FastInProgress_2.elapsedMillis = range.getSeconds();
                Long L_6 = ((Fast) payload).getExpectedFastInSeconds();
                FastInProgress_2.completedPercentage = L_6;

                FastInProgress_2.startedAtView.setText(FastUtils.getTimeWithProperTimeFormat(DateTime_8));
                FastInProgress_2.endsAtView.setText(FastUtils.getTimeWithProperTimeFormat(DateTime_9));

                // Each run creates and starts a new timer thread and replaces the previous
                // timerThread reference.
                FastInProgress_2.timerThread = new Thread(new FastInProgressRunnable(FastInProgress_2, 1));
                ((FastInProgress) target).timerThread.start();
                return;
            }
            case 8: {
                Object Import_8 = target;
                try {
                    // The outcome always goes back through runOnUiThread. A non-empty list goes to
                    // case 10. An empty list, or a FastException, goes to case 11 with a
                    // message.
                    List importResult = BackupService.INSTANCE.importEndedFastsFromCsvFile((Uri) payload);

                    if (!importResult.isEmpty()) {
                        ((Import) Import_8).runOnUiThread(new DispatchTask(Import_8, 10, importResult));
                    } else {
                        ((Import) Import_8).runOnUiThread(new DispatchTask(Import_8, 11, ((Import) Import_8).getString(R.string.no_valid_fasts_found)));
                    }
                } catch (FastException e3) {
                    ((Import) Import_8).runOnUiThread(new DispatchTask(Import_8, 11, e3.getMessage()));
                }
                return;
            }
            case 9: {
                // The payload is the dialog. The fast list is read from the case-10 task that
                // built this dialog's listener. Before each imported fast is saved, any existing
                // fast on its start day is first passed to saveAsync.
                for (Fast Fast_2 : (List<Fast>) ((DispatchTask) ((DialogClickListener) target).target).payload) {
                    Fast Fast_3 = AppRepository.getInstance().getFastOnDay(Fast_2.getStartTime());
                    if (Fast_3 != null) {
                        AppRepository.getInstance().saveAsync(Fast_3);
                    }

                    AppRepository.getInstance().saveOnExecutor(Fast_2);
                }
                ((DialogInterface) payload).dismiss();
                ((Import) ((DispatchTask) ((DialogClickListener) target).target).target).finish();
                return;
            }
            case 10: {
                Import importDialog = (Import) target;
                // 8 is View.GONE. The dialog shows the number of parsed fasts.
                importDialog.progressBar.setVisibility(8);

                FastDialogs.getAlertDialog(importDialog, importDialog.getString(R.string.import_fasts),
                        String.format(importDialog.getString(R.string.do_you_want_to_import_n_fasts_from_this_file), ((List) payload).size()),
                        importDialog.getString(R.string.yes),
                        new DialogClickListener(8, this),
                        importDialog.getString(R.string.cancel),
                importDialog.importTask).show();
                return;
            }
            case 11: {
                Import importErrorDialog = (Import) target;
                // This hides progress and shows the message passed in from case 8.
                importErrorDialog.progressBar.setVisibility(8);
                FastDialogs.showErrorDialog(importErrorDialog, importErrorDialog.getString(R.string.import_fasts),(String) payload, importErrorDialog.importTask);
                return;
            }
            case 12: {
                Fast Fast_4 = AppRepository.getInstance().getOngoingFast();
                // This counts the day streak up to the ongoing fast and shows it on the main screen
                // on the UI thread, from 2 days upward like the completed-fasts streak.
                final int index_4 = FastUtils.calculateStreak((List) payload, Fast_4);
                final MainActivity main = ((MainActivityObserver) target).activity;
                main.runOnUiThread(() -> {
                    TextView streakDaysTV = main.findViewById(R.id.streakDaysTV);
                    streakDaysTV.setText(main.getResources().getQuantityString(R.plurals.n_days, index_4, index_4).toUpperCase());
                    main.streakLayout.setVisibility(index_4 >= 2 ? View.VISIBLE : View.INVISIBLE);
                });
                return;
            }
        }
    }
}
