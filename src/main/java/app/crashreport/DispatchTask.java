package app.crashreport;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.database.FastDao;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.FastCompleted;
import com.torlera.garvavan.view.FastInProgress;
import com.torlera.garvavan.view.Import;

import androidx.activity.e_2;
import androidx.activity.f_2;
import androidx.appcompat.widget.c_2;
import dialogs.DialogBuilder;
import app.listeners.DialogClickListener;
import app.listeners.FastCompletedClickListener;
import app.listeners.FastInProgressRunnable;
import app.listeners.MainActivityObserver;
import prefs.AppPreferences;
import reporting.ReportPayload;
import sqlite.RoomSqlStatement;
import stats.ChartUpdater;
import stats.FastCountObserver;
import stats.FastType;
import stats.StatsSummaryFragment;
import time.DateTime;
import time.DateTimeRange;
import timeformat.DateFormatter;
import ui.IndexedRunnable;
import util.Converters;
import util.ImportException;

import java.util.ArrayList;
import java.util.Collections;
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
        float delta;
        // The default-type chart always covers ten days. The other chart path resets this to the
        // number of fasts it finds.
        int totalCount = 10;
        int index = 0;
        switch (taskId) {
            case 0: {
                ReportSubmitter.submitReport((ReportSubmitter) target, (ReportPayload) payload);
                return;
            }
            case 2: {
                e_2 switchRunnable = (e_2) target;
                Context context = (AddEditFast) switchRunnable.l;
                Object[] args = new Object[1];
                Fast fast = (Fast) payload;
                // The date range of the fast being replaced fills the warning's single format
                // argument.
                args[0] = Converters.formatDateRange(fast.getStartTime(), fast.getEndTime());

                DialogBuilder.createConfirmation(context, null,
                        context.getString(R.string.replace_manual_fast_warning, args),
                        ((AddEditFast) switchRunnable.l).getString(R.string.yes),
                        new DialogClickListener(1, this),
                        ((AddEditFast) switchRunnable.l).getString(R.string.cancel),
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
                    args_3[0] = Converters.formatDateRange(fast_3.getStartTime(), fast_3.getEndTime());
                    DateTime DateTime_3 = (DateTime) ((DispatchTask) target).payload;
                    // When no date was chosen, the day label is left blank.
                    args_3[1] = DateTime_3 != null
                            ? DateFormatter.forPattern("MMM dd").withLocale(Locale.US).format(DateTime_3)
                            : "";
                    DialogBuilder.createConfirmation(context_3, null,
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
                Object inProgress = ((c_2) ((DispatchTask) target).target).m;
                Context context_5 = (FastInProgress) inProgress;

                Object[] args_5 = new Object[2];
                Fast fast_5 = (Fast) payload;
                args_5[0] = Converters.formatDateRange(fast_5.getStartTime(), fast_5.getEndTime());
                DateTime DateTime_5 = (DateTime) ((DispatchTask) target).payload;
                args_5[1] = DateTime_5 != null
                        ? DateFormatter.forPattern("MMM dd").withLocale(Locale.US).format(DateTime_5)
                        : "";
                DialogBuilder.createConfirmation(context_5, null,
                        context_5.getString(R.string.replace_fast_warning_with_format, args_5),
                        ((FastInProgress) ((c_2) ((DispatchTask) target).target).m).getString(R.string.yes),
                        new DialogClickListener(6, this),
                        ((FastInProgress) ((c_2) ((DispatchTask) target).target).m).getString(R.string.cancel),
                        null).show();

                return;
            }
            case 6: {
                AppRepository Repository_6 = AppRepository.getOrCreateInstance((FastInProgress) ((c_2) target).m);
                DateTime DateTime_7 = (DateTime) payload;
                Fast Fast = Repository_6.getFastOnDay(DateTime_7);
                // If a fast already exists on that day, the user must confirm through case 5.
                // Otherwise the fast restarts at that date immediately.
                if (Fast != null) {
                    ((FastInProgress) ((c_2) target).m).runOnUiThread(new DispatchTask(this, 5, Fast));
                } else {
                    FastInProgress.restartFast((FastInProgress) ((c_2) target).m, DateTime_7);
                }
                return;
            }
            case 7: {
                DateTime DateTime_8 = ((Fast) payload).getStartTime();
                DateTime DateTime_9 = ((Fast) payload).getExpectedEndDateTime();
                DateTime nowDateTime = DateTime.fromMillis(Converters.nowMillis());
                DateTimeRange range = DateTimeRange.between(nowDateTime, DateTime_9);
                FastInProgress FastInProgress_2 = (FastInProgress) target;
                // elapsedMillis is set to the span from now to the expected end, and
                // completedPercentage to the expected length in seconds.
                FastInProgress_2.elapsedMillis = range.durationMillis;
                Long L_6 = ((Fast) payload).getExpectedFastInSeconds();
                FastInProgress_2.completedPercentage = L_6;

                FastInProgress_2.startedAtView.setText(Converters.formatTime(DateTime_8));
                FastInProgress_2.endsAtView.setText(Converters.formatTime(DateTime_9));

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
                    // case 10. An empty list, or an ImportException, goes to case 11 with a
                    // message.
                    ArrayList importResult = f_2.l((Uri) payload);

                    if (!importResult.isEmpty()) {
                        ((Import) Import_8).runOnUiThread(new DispatchTask(Import_8, 10, importResult));
                    } else {
                        ((Import) Import_8).runOnUiThread(new DispatchTask(Import_8, 11, ((Import) Import_8).getString(R.string.no_valid_fasts_found)));
                    }
                } catch (ImportException e3) {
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
                    ((DialogInterface) payload).dismiss();
                    ((Import) ((DispatchTask) ((DialogClickListener) target).target).target).finish();
                }
                return;
            }
            case 10: {
                Import importDialog = (Import) target;
                // 8 is View.GONE. The dialog shows the number of parsed fasts.
                importDialog.progressBar.setVisibility(8);

                DialogBuilder.createConfirmation(importDialog, importDialog.getString(R.string.import_fasts),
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
                DialogBuilder.showMessage(importErrorDialog, importErrorDialog.getString(R.string.import_fasts),(String) payload, importErrorDialog.importTask);
                return;
            }
            case 12: {
                Fast Fast_4 = AppRepository.getInstance().getOngoingFast();
                // This finds the ongoing fast's position in the list and hands it to an
                // IndexedRunnable in mode 2 on the UI thread.
                int index_4 = Converters.findFastIndex((List) payload, Fast_4);
                ((MainActivityObserver) target).activity.runOnUiThread(new IndexedRunnable(index_4, 2, this));
                return;
            }
            case 13: {
                Fast fast3 = AppRepository.getInstance().getOngoingFast();
                // Same as case 12, but in mode 3, and it only runs while the fragment is attached.
                int index3 = Converters.findFastIndex((List) payload, fast3);
                StatsSummaryFragment fragment3 = ((FastCountObserver) target).fragment;
                fragment3.runIfAttached(new IndexedRunnable(index3, 3, this));
                return;
            }
            case 14: {
                StatsSummaryFragment fragment = (StatsSummaryFragment) target;
                fragment.chartLabels = new String[10];
                fragment.fasts = new Fast[10];

                FastType fastType = FastType.DEFAULT;
                FastType fastType_2 = (FastType) payload;
                int completedCount;
                if (fastType.equals(fastType_2)) {
                    // The default chart covers ten consecutive days, starting ten days before the
                    // start of the current week. Every day gets a one-letter weekday label. A day
                    // with no fast keeps a null slot but still counts toward the fixed total of
                    // 10.
                    DateTime startDateTime = DateTime.fromMillis(Converters.nowMillis()).startOfWeek().minusDays(10);
                    delta = 0.0F;
                    completedCount = 0;
                    for (int i = 0; i < 10; i++) {
                        Fast fast = AppRepository.getInstance().getFastOnDay(startDateTime.plusDays(i));
                        fragment.chartLabels[i] = DateFormatter.forPattern("E").withLocale(Locale.US).format(startDateTime.plusDays(i)).substring(0, 1);
                        fragment.fasts[i] = fast;
                        if (fast != null) {
                            if (fast.isFastCompleted()) completedCount++;
                            delta = delta + fast.getFastedHours();
                        }
                    }
                } else {
                    AppRepository repository = AppRepository.getInstance();
                    Integer limit = 10;
                    FastDao fastDao = repository.fastDao;
                    // Latest fasts with status 1, newest first, at most the given limit
                    RoomSqlStatement statement = RoomSqlStatement.acquire("SELECT * FROM Fast WHERE status = 1 ORDER BY startTime DESC LIMIT ?", 1);
                    // The limit is always 10 here, so the null binding is never used.
                    if (limit == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindLong(limit.intValue(), 1);
                    }
                    Cursor cursor = fastDao.database.query(statement);
                    ArrayList<Fast> allFasts;
                    try {
                        // Column indexes are resolved once. getColumnIndexOrThrow fails if the
                        // result lacks any of these columns. Each NULL column maps to a null field
                        // rather than zero.
                        int idColumn = cursor.getColumnIndexOrThrow("id");
                        int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                        int startTimeColumn = cursor.getColumnIndexOrThrow("startTime");
                        int endTimeColumn = cursor.getColumnIndexOrThrow("endTime");
                        int expectedFastColumn = cursor.getColumnIndexOrThrow("expectedFastInMillis");
                        int statusColumn = cursor.getColumnIndexOrThrow("status");
                        allFasts = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            Fast fast = new Fast();
                            Integer status = null;
                            fast.setId(cursor.isNull(idColumn) ? null : Long.valueOf(cursor.getLong(idColumn)));
                            fast.setCreatedAt(Converters.toDateTime(cursor.isNull(createdAtColumn) ? null
                                    : Long.valueOf(cursor.getLong(createdAtColumn))));
                            fast.setStartTime(Converters.toDateTime(cursor.isNull(startTimeColumn) ? null
                                    : Long.valueOf(cursor.getLong(startTimeColumn))));
                            fast.setEndTime(Converters.toDateTime(cursor.isNull(endTimeColumn) ? null
                                    : Long.valueOf(cursor.getLong(endTimeColumn))));
                            fast.setExpectedFastInMillis(cursor.isNull(expectedFastColumn) ? null
                                    : Long.valueOf(cursor.getLong(expectedFastColumn)));
                            if (!cursor.isNull(statusColumn)) {
                                status = cursor.getInt(statusColumn);
                            }
                            fast.setStatus(Converters.toStatus(status));
                            allFasts.add(fast);
                        }
                    } finally {
                        // The cursor is closed and the statement released even when mapping a row
                        // throws.
                        cursor.close();
                        statement.release();
                    }
                    // Oldest first for the chart
                    Collections.reverse(allFasts);
                    // Only non-null fasts are counted. With fewer than ten rows, the trailing
                    // label and fast slots stay null. For example, three fasts of 16, 18 and 14
                    // hours give delta 48 and totalCount 3.
                    completedCount = 0;
                    delta = 0.0F;
                    totalCount = 0;
                    for (; index < allFasts.size(); index++) {
                        Fast fast = allFasts.get(index);
                        if (fast != null) {
                            fragment.chartLabels[index] = fast.getStartTime() != null
                                    ? DateFormatter.forPattern("MM/dd").withLocale(Locale.US).format(fast.getStartTime())
                                    : "";
                            fragment.fasts[index] = fast;
                            if (fast.isFastCompleted()) completedCount++;
                            delta = delta + fast.getFastedHours();
                            totalCount++;
                        }
                    }
                }
                // For example, 48 hours over the default total of 10 gives 4.8, while 48 over 3
                // fasts gives 16.
                float average = delta / totalCount;
                // The results reach the chart only while the fragment is attached.
                fragment.runIfAttached(new ChartUpdater(fragment, fastType_2, completedCount, totalCount, delta, average));
                return;
            }
            default: {
                Fast fast = AppRepository.getInstance().getOngoingFast();
                // Same as case 13, but in mode 4.
                int position = Converters.findFastIndex((List) payload, fast);
                StatsSummaryFragment fragment2 = ((FastCountObserver) target).fragment;
                fragment2.runIfAttached(new IndexedRunnable(position, 4, this));
            }
        }
    }
}
