/*
 * Screen for a fast that is running: it binds the countdown views, starts a loader thread on each
 * onStart, interrupts the timer thread on each onStop, and lets the user reset, stop or retime the
 * fast. The fields hold the current fast, its timer thread and the views, and are public so any
 * object given this activity can reach them. Start or end time edits go through restartFast.
 * Stopping marks the fast ended, saves it and hands it to the completion screen.
 */
package com.torlera.garvavan.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torlera.garvavan.BuildConfig;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.notification.AlarmScheduler;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.custom.AddFastWeightDialog;
import com.torlera.garvavan.view.custom.FastChangeTimeDialog;
import com.torlera.garvavan.view.custom.FastEndTimeDialog;
import com.torlera.garvavan.view.stats.Stats;

import org.joda.time.DateTime;

import app.listeners.FastInProgressRunnable;

import app.listeners.DialogClickListener;

import app.crashreport.DispatchTask;

public class FastInProgress extends AppCompatActivity implements View.OnTouchListener
{
    /**
     * Not set in this class; each action below checks it, together with timerThread, for null
     * before use.
     */
    public Fast fast;
    public Thread timerThread;
    public TextView fastedTimeView;
    public TextView remainingTimeView;
    public TextView completedPercentageView;
    public TextView startedAtView;
    public TextView endsAtView;
    public ProgressBar progressBar;
    public float expectedSeconds;
    public long remainingSeconds;

    // Restarts the running fast from the given start time and refreshes the screen.
    public static void restartFast(FastInProgress fastInProgress, DateTime startTime)
    {
        // Interrupted first, so the old timer is signalled before the fast it reads gets its new
        // start time.
        fastInProgress.timerThread.interrupt();
        fastInProgress.fast.setStartTime(startTime);

        // The target reminder is rescheduled because the fast's start, and so its target moment,
        // may have changed.
        if (PreferencesService.INSTANCE.isTargetReminderEnabled())
        {
            AlarmScheduler.INSTANCE.setTargetReminderAlarm(fastInProgress.fast);
        }

        // The save is handed to the repository's executor, so this method can return before the
        // fast is written.
        AppRepository.getOrCreateInstance(fastInProgress).saveOnExecutor(fastInProgress.fast);

        // The refresh task is posted with runOnUiThread, so restartFast works whether it is called
        // on the UI thread or on a worker thread.
        fastInProgress.runOnUiThread(new DispatchTask(fastInProgress, 7, fastInProgress.fast));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_in_progress);

        progressBar = findViewById(R.id.progressBarPB);
        remainingTimeView = findViewById(R.id.fastRemainingTimeTV);
        completedPercentageView = findViewById(R.id.fastCompletedPercentageTV);
        fastedTimeView = findViewById(R.id.fastedTimeTV);
        startedAtView = findViewById(R.id.startedAtTV);
        endsAtView = findViewById(R.id.endsAtTV);

        ImageView resetBtnIV = findViewById(R.id.resetBtnIV);
        resetBtnIV.setOnTouchListener(this);

        ImageView stopBtnIV = findViewById(R.id.stopBtnIV);
        stopBtnIV.setOnTouchListener(this);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // A new thread runs each time the screen shows, so loading never blocks the UI thread;
        // until fast and timerThread are set, the buttons below do nothing.
        new Thread(new FastInProgressRunnable(this, 0)).start();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // The timer stops while the screen is hidden; onStart loads the fast and starts it again.
        if (timerThread != null)
        {
            timerThread.interrupt();
        }
    }

    public void resetFast(View view)
    {
        // Ended fasts cannot be reset. The yes button goes to DialogClickListener with code 5, and
        // cancel has no listener, so it only closes the dialog.
        if (fast != null && timerThread != null && !FastStatus.ENDED.equals(fast.getStatus()))
        {
            FastDialogs.getAlertDialog(this, null, this.getString(R.string.reset_fast_warning), getString(R.string.yes),
                    new DialogClickListener(5, this), getString(R.string.cancel), null).show();
        }
    }

    public void changeStartTime(View view)
    {
        if (fast != null && timerThread != null)
        {
            FastChangeTimeDialog startTimeDialog = new FastChangeTimeDialog(this, fast.getStartTime(),
                    null, FastChangeTimeDialog.ChangeTime.START);
            startTimeDialog.setOkOnClickListener(v -> {
                // Dismissed before the background task starts, so the dialog is gone whatever that
                // task does.
                startTimeDialog.dismiss();
                // Another fast on the chosen day is looked up off the UI thread.
                new Thread(new DispatchTask(this, 6, startTimeDialog.getNewDateTime())).start();
            });
            startTimeDialog.show();
        }
    }

    public void changeEndTime(View view)
    {
        if (fast != null && timerThread != null)
        {
            // Whole hours only: the division drops any remainder, so a 16.5 hour goal opens as 16.
            int fastHours = (int) (fast.getExpectedFastInMillis() / FastConstants.MILLIS_IN_AN_HOUR);
            FastEndTimeDialog endTimeDialog = new FastEndTimeDialog(this, fast.getStartTime(), fastHours);
            endTimeDialog.setOkOnClickListener(v -> {
                int newHours = endTimeDialog.getNewExpectedHours();
                // Above 24 hours without pro, the upgrade screen opens and the goal stays.
                if (newHours > FastConstants.MAX_FAST_HOURS_FREE_VERSION && !PreferencesService.INSTANCE.areProFeaturesEnabled()) {
                    startActivity(new Intent(this, UpgradeToPro.class));
                } else {
                    // The long cast makes the product a long, so a large hour count cannot
                    // overflow int arithmetic.
                    fast.setExpectedFastInMillis(newHours * (long) FastConstants.MILLIS_IN_AN_HOUR);
                    // Passing the unchanged start time reuses restartFast to reschedule the alarm,
                    // save the fast and refresh the screen.
                    restartFast(this, fast.getStartTime());
                }
                endTimeDialog.dismiss();
            });
            endTimeDialog.show();
        }
    }

    public void stopFast(View view)
    {
        if (fast != null && timerThread != null)
        {
            timerThread.interrupt();
            // The end time is taken in the device timezone.
            fast.setEndTime(DateTime.now(FastUtils.getDeviceTimezone()));
            fast.setStatus(FastStatus.ENDED);

            AppRepository.getOrCreateInstance(this).saveOnExecutor(fast);

            Intent intent = new Intent(this, FastCompleted.class);
            // The completion screen receives the in-memory fast through the "fast" extra, since
            // the save above may still be pending.
            intent.putExtra("fast", fast);
            startActivity(intent);
            // finish removes this screen, so going back from the completion screen does not return
            // to an ended fast.
            finish();
        }
    }

    public void goToStats(View view)
    {
        startActivity(new Intent(this, Stats.class));
    }

    public void goToSettings(View view)
    {
        startActivity(new Intent(this, Settings.class));
    }

    public void addFast(View view)
    {
        // A build flag picks the flow: the weight dialog, told whether pro features are on, or the
        // add/edit screen directly.
        if (BuildConfig.WEIGHT_TRACKING)
        {
            new AddFastWeightDialog(this, PreferencesService.INSTANCE.areProFeaturesEnabled()).show();
        }
        else
        {
            startActivity(new Intent(this, AddEditFast.class));
        }
    }

    /**
     * Press feedback for the reset and stop icons: ACTION_DOWN dims the icon to half opacity, and
     * ACTION_UP restores it and fires the click. Returning true for every event means only this
     * path triggers the click.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // show interest in events resulting from ACTION_DOWN
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            v.setAlpha(0.5f);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            v.performClick();
            v.setAlpha(1.0f);
        }

        // don't need to worry about any other events
        return true;
    }

}
