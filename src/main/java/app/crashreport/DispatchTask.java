/*
 * Runs one of several fast-tracking UI and data steps, chosen by a numeric task id, with target
 * and payload cast to whatever that step expects. Steps hand off to each other by becoming the
 * target of a new task, posted through runOnUiThread or passed to a DialogClickListener, so a
 * later step reaches earlier data through chains of target fields. Day-conflict checks follow one
 * pattern: a lookup step (4 or 6) asks the repository for a fast on the chosen day. A UI step (3
 * or 5) then either warns in a dialog or applies the change. Import runs 8, then 10 or 11, and on
 * confirmation 9.
 */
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
 * Later tasks read this instance back through their target, so each step's fields must hold the
 * types the receiving case casts them to; a mismatched pairing fails with ClassCastException.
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
        // An id with no matching case does nothing and returns silently.
        switch (taskId) {
            case 2: {
                // Case 2 only warns: target must be an AddEditFast and payload the Fast whose
                // period would be overwritten, and confirming is handled by DialogClickListener id
                // 1 with this task.
                Context context = (AddEditFast) target;
                Fast fast = (Fast) payload;
                String overwritePeriod = FastUtils.getOverwritePeriodFromDates(fast.getStartTime(), fast.getEndTime());

                FastDialogs.getAlertDialog(context, null,
                        context.getString(R.string.replace_manual_fast_warning, overwritePeriod),
                        context.getString(R.string.yes),
                        new DialogClickListener(1, this),
                        context.getString(R.string.cancel),
                        null).show();
                return;
            }
            case 3: {
                Fast fastOnDay = (Fast) payload;
                // Here target is the case-4 task, whose target is the FastCompletedClickListener
                // and whose payload is the chosen day. A found fast with the same id as the one
                // being edited is not a conflict, so it falls through to the direct update below.
                if (fastOnDay != null && !fastOnDay.getId().equals(((FastCompletedClickListener) ((DispatchTask) target).target).completed.fast.getId())) {
                    Context context = ((FastCompletedClickListener) ((DispatchTask) target).target).completed;
                    String overwritePeriod = FastUtils.getOverwritePeriodFromDates(fastOnDay.getStartTime(), fastOnDay.getEndTime());
                    DateTime chosenDate = (DateTime) ((DispatchTask) target).payload;
                    // A null day gives an empty label; otherwise the day prints as an abbreviated
                    // US month name and a two-digit day.
                    String dayLabel = chosenDate != null
                            ? DateTimeFormat.forPattern("MMM dd").withLocale(Locale.US).print(chosenDate)
                            : "";
                    FastDialogs.getAlertDialog(context, null,
                            context.getString(R.string.replace_fast_warning_with_format, overwritePeriod, dayLabel),
                            context.getString(R.string.yes),
                            new DialogClickListener(3, this),
                            context.getString(R.string.cancel),
                            null).show();

                    return;
                }

                // With no conflict, the completed fast's start moves to the chosen day, is saved
                // through the repository's executor and the summary is shown again.
                FastCompleted completed = ((FastCompletedClickListener) ((DispatchTask) target).target).completed;
                DateTime newStartTime = (DateTime) ((DispatchTask) target).payload;
                completed.fast.setStartTime(newStartTime);
                AppRepository.getInstance().saveOnExecutor(completed.fast);
                completed.showSummary();
                return;
            }
            case 4: {
                // The lookup result, which may be null, goes to case 3 posted on the UI thread
                // with this task as target, so case 3 can reach both the listener and the chosen
                // day.
                Fast fastOnDay = AppRepository.getInstance().getFastOnDay((DateTime) payload);
                ((FastCompletedClickListener) target).completed.runOnUiThread(new DispatchTask(this, 3, fastOnDay));
                return;
            }
            case 5: {
                // Target is the case-6 task, whose target is the activity and whose payload is the
                // chosen day; payload here is never null because case 6 posts only when a fast was
                // found.
                Context context = (FastInProgress) ((DispatchTask) target).target;

                Fast fastOnDay = (Fast) payload;
                String overwritePeriod = FastUtils.getOverwritePeriodFromDates(fastOnDay.getStartTime(), fastOnDay.getEndTime());
                DateTime chosenDate = (DateTime) ((DispatchTask) target).payload;
                String dayLabel = chosenDate != null
                        ? DateTimeFormat.forPattern("MMM dd").withLocale(Locale.US).print(chosenDate)
                        : "";
                FastDialogs.getAlertDialog(context, null,
                        context.getString(R.string.replace_fast_warning_with_format, overwritePeriod, dayLabel),
                        context.getString(R.string.yes),
                        new DialogClickListener(6, this),
                        context.getString(R.string.cancel),
                        null).show();

                return;
            }
            case 6: {
                AppRepository repository = AppRepository.getOrCreateInstance((FastInProgress) target);
                DateTime chosenDate = (DateTime) payload;
                Fast fastOnDay = repository.getFastOnDay(chosenDate);
                // A fast already on that day defers to the case-5 warning; an empty day restarts
                // the fast at the chosen date directly.
                if (fastOnDay != null) {
                    ((FastInProgress) target).runOnUiThread(new DispatchTask(this, 5, fastOnDay));
                } else {
                    FastInProgress.restartFast((FastInProgress) target, chosenDate);
                }
                return;
            }
            case 7: {
                DateTime startTime = ((Fast) payload).getStartTime();
                DateTime expectedEnd = ((Fast) payload).getExpectedEndDateTime();
                DateTime nowDateTime = DateTime.now(FastUtils.getDeviceTimezone());
                // The count is signed: an expected end 90 seconds ahead gives 90, one 30 seconds
                // past gives -30, so remainingSeconds goes negative once the expected end has
                // passed.
                Seconds range = Seconds.secondsBetween(nowDateTime, expectedEnd);
                FastInProgress inProgress = (FastInProgress) target;
                // remainingSeconds is set to the span from now to the expected end, and
                // expectedSeconds to the expected length in seconds.
                inProgress.remainingSeconds = range.getSeconds();
                inProgress.expectedSeconds = ((Fast) payload).getExpectedFastInSeconds();

                inProgress.startedAtView.setText(FastUtils.getTimeWithProperTimeFormat(startTime));
                inProgress.endsAtView.setText(FastUtils.getTimeWithProperTimeFormat(expectedEnd));

                // The timer runnable gets id 1 and this activity, and starts only after both
                // second counts and the two time labels are set.
                inProgress.timerThread = new Thread(new FastInProgressRunnable(inProgress, 1));
                inProgress.timerThread.start();
                return;
            }
            case 8: {
                // Target is the Import screen and payload the Uri of the CSV file to parse.
                Import importScreen = (Import) target;
                try {
                    // The outcome always goes back through runOnUiThread. A non-empty list goes to
                    // case 10. An empty list, or a FastException, goes to case 11 with a
                    // message.
                    List importResult = BackupService.INSTANCE.importEndedFastsFromCsvFile((Uri) payload);

                    if (!importResult.isEmpty()) {
                        importScreen.runOnUiThread(new DispatchTask(importScreen, 10, importResult));
                    } else {
                        importScreen.runOnUiThread(new DispatchTask(importScreen, 11, importScreen.getString(R.string.no_valid_fasts_found)));
                    }
                } catch (FastException e) {
                    importScreen.runOnUiThread(new DispatchTask(importScreen, 11, e.getMessage()));
                }
                return;
            }
            case 9: {
                // The payload is the dialog. The fast list is read from the case-10 task that
                // built this dialog's listener. Before each imported fast is saved, any existing
                // fast on its start day is first deleted.
                for (Fast importedFast : (List<Fast>) ((DispatchTask) ((DialogClickListener) target).target).payload) {
                    Fast fastOnDay = AppRepository.getInstance().getFastOnDay(importedFast.getStartTime());
                    if (fastOnDay != null) {
                        AppRepository.getInstance().deleteAsync(fastOnDay);
                    }

                    AppRepository.getInstance().saveOnExecutor(importedFast);
                }
                ((DialogInterface) payload).dismiss();
                ((Import) ((DispatchTask) ((DialogClickListener) target).target).target).finish();
                return;
            }
            case 10: {
                // Payload is the parsed list.
                Import importScreen = (Import) target;
                // The dialog shows the number of parsed fasts.
                importScreen.progressBar.setVisibility(View.GONE);

                FastDialogs.getAlertDialog(importScreen, importScreen.getString(R.string.import_fasts),
                        String.format(importScreen.getString(R.string.do_you_want_to_import_n_fasts_from_this_file), ((List) payload).size()),
                        importScreen.getString(R.string.yes),
                        new DialogClickListener(8, this),
                        importScreen.getString(R.string.cancel),
                importScreen.closeListener).show();
                return;
            }
            case 11: {
                // Reached for an empty parse result or a FastException; payload is the message to
                // show.
                Import importScreen = (Import) target;
                importScreen.progressBar.setVisibility(View.GONE);
                FastDialogs.showErrorDialog(importScreen, importScreen.getString(R.string.import_fasts),(String) payload, importScreen.closeListener);
                return;
            }
            case 12: {
                // The streak is computed here, and only the view updates are posted to the UI
                // thread.
                Fast ongoingFast = AppRepository.getInstance().getOngoingFast();
                // This counts the day streak up to the ongoing fast and shows it on the main screen
                // on the UI thread, from 2 days upward like the completed-fasts streak.
                final int streak = FastUtils.calculateStreak((List) payload, ongoingFast);
                final MainActivity main = ((MainActivityObserver) target).activity;
                main.runOnUiThread(() -> {
                    TextView streakDaysTV = main.findViewById(R.id.streakDaysTV);
                    streakDaysTV.setText(main.getResources().getQuantityString(R.plurals.n_days, streak, streak).toUpperCase());
                    // INVISIBLE rather than GONE keeps the layout's space when hidden, so a streak
                    // of 1 leaves a blank area instead of shifting the views.
                    main.streakLayout.setVisibility(streak >= 2 ? View.VISIBLE : View.INVISIBLE);
                });
                return;
            }
        }
    }
}
