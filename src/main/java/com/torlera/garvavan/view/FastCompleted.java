/*
 * Shows the result of a finished fast: an encouragement message, the percentage of the target
 * reached, the total fasting time, and the start and end times. The fast comes from saved state or
 * the "fast" intent extra and is put back into saved state on rotation. Both times can be changed
 * through a FastChangeTimeDialog paired with a FastCompletedClickListener, and deleting goes
 * through a confirm dialog. Every way out starts a new screen and finishes this one, and back
 * leads to MainActivity. onStart shows either a prompt to set a reminder or the time of today's
 * reminder, read from preferences.
 */
package com.torlera.garvavan.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.custom.FastChangeTimeDialog;
import com.torlera.garvavan.view.stats.Stats;

import app.listeners.DialogClickListener;
import app.listeners.DialogShowListener;
import app.listeners.FastCompletedClickListener;

import org.joda.time.DateTime;
import org.joda.time.Seconds;


public class FastCompleted extends AppCompatActivity {

    public TextView messageTextView;
    public TextView percentageTextView;
    public TextView totalFastingTimeTextView;
    public TextView startedAtTextView;
    public TextView endedAtTextView;
    public Fast fast;

    public void changeEndedTime(View view) {

        // The picker gets the value being edited first and the other end second. END and the
        // listener's 1 pair with START and 0 in changeStartedTime.
        FastChangeTimeDialog dialog = new FastChangeTimeDialog(
                this, fast.getEndTime(), fast.getStartTime(), FastChangeTimeDialog.ChangeTime.END);
        FastCompletedClickListener listener = new FastCompletedClickListener(this, dialog, 1);
        dialog.setOkOnClickListener(listener);
        dialog.show();

    }

    public void changeStartedTime(View view) {

        FastChangeTimeDialog dialog = new FastChangeTimeDialog(
                this, fast.getStartTime(), fast.getEndTime(), FastChangeTimeDialog.ChangeTime.START);
        final FastCompletedClickListener listener = new FastCompletedClickListener(this, dialog, 0);
        dialog.setOkOnClickListener(listener);
        dialog.show();

    }

    public final void showSummary() {

        if (fast == null) {
            return;
        }

        // Calculate percentage completed.
        float totalSeconds = Seconds.secondsBetween(
                fast.getStartTime(), fast.getEndTime()
        ).getSeconds();
        // The percentage is the elapsed seconds divided by the target seconds, times 100, rounded.
        // For example, 15 hours against a 16 hour target gives 54000 / 57600 = 0.9375, which shows
        // as 94%.
        int percentage = Math.round(totalSeconds / fast.getExpectedFastInSeconds() * 100.0F);

        String message;
        // At 100% or more the message is nice work, from 95 to 99 it is close to target, and below
        // 95 it is good luck. For example, 15.5 of 16 hours rounds to 97 and gets the close
        // message.
        if (percentage >= 100) {
            message = this.getString(R.string.nice_work);
        }
        else if (percentage >= 95) {
            message = this.getString(R.string.close_to_your_target);
        }
        else {
            message = this.getString(R.string.good_luck_on_your_next_fast);
        }

        messageTextView.setText(message);
        percentageTextView.setText(String.valueOf(percentage).concat(this.getString(R.string.percent_completed)));
        // Seconds.secondsBetween yields whole seconds, so casting back to long loses nothing.
        totalFastingTimeTextView.setText(FastUtils.getHHMMSSFromSeconds((long) totalSeconds));
        startedAtTextView.setText(FastUtils.getTimeWithProperTimeFormat(fast.getStartTime()));
        endedAtTextView.setText(FastUtils.getTimeWithProperTimeFormat(fast.getEndTime()));

    }

    public void close(View view) {

        // Closing opens MainActivity and finishes this screen, so this screen is not left on the
        // back stack.
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();

    }

    public void deleteFast(View view) {

        // The delete button gets a DialogClickListener built with code 4 and this activity, and
        // the cancel button gets no listener.
        AlertDialog confirmDialog = FastDialogs.getAlertDialog(this, null,
                this.getString(R.string.delete_fast_warning),
                this.getString(R.string.delete), new DialogClickListener(4, this),
                this.getString(R.string.cancel), null);
        // The show listener has to be attached before show, so that it runs when the dialog
        // appears.
        confirmDialog.setOnShowListener(new DialogShowListener(confirmDialog, 1));
        confirmDialog.show();

    }

    public void goToRemindersAndNotifications(View view) {

        Intent intent = new Intent(this, RemindersAndNotifications.class);
        // The screen is finished after launching, so leaving the reminders screen does not come
        // back to this summary.
        this.startActivity(intent);
        this.finish();

    }

    public void seeMyStats(View view) {
        Intent intent = new Intent(this, Stats.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void onBackPressed() {
        // Back leads to a fresh MainActivity instead of the previous screen, and this summary is
        // finished.
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_completed);

        messageTextView = this.findViewById(R.id.messageTV);
        percentageTextView = this.findViewById(R.id.percentageTV);
        totalFastingTimeTextView = this.findViewById(R.id.totalFastingTimeTV);
        startedAtTextView = this.findViewById(R.id.startedAtTV);
        endedAtTextView = this.findViewById(R.id.endedAtTV);

        // Restore the fast from saved state, or take it from the intent.
        if (savedInstanceState != null) {
            // Saved state is preferred over the intent, so a fast that was changed before the
            // activity was recreated is kept.
            this.fast = savedInstanceState.getParcelable("fast");
        } else {
            this.fast = this.getIntent().getParcelableExtra("fast");
        }

        showSummary();

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("fast", fast);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {

        super.onStart();

        // This is done in onStart, not onCreate, so the reminder line follows the current
        // preferences whenever the screen becomes visible.
        TextView setReminderTextView = this.findViewById(R.id.setReminderTV);
        TextView reminderTextView = this.findViewById(R.id.reminderTV);

        PreferencesService appPreferences = PreferencesService.INSTANCE;
        String time = appPreferences.sharedPreferences.getString("dailyReminderTime", null);
        // The set-reminder prompt shows when no time is saved or the daily reminder is off.
        // Otherwise the reminder line shows.
        if (time == null || !appPreferences.isDailyReminderEnabled()) {

            setReminderTextView.setVisibility(View.VISIBLE);
            reminderTextView.setVisibility(View.GONE);

        } else {

            setReminderTextView.setVisibility(View.GONE);
            reminderTextView.setVisibility(View.VISIBLE);

            DateTime now = DateTime.now(FastUtils.getDeviceTimezone());
            // The saved time is split at the colon. For example, "20:30" gives hour 20 and minute
            // 30, which is placed on today's date.
            int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
            int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
            DateTime reminderTime = new DateTime().withTime(hour, minute, 0, 0);

            // If today's remind time is in future.
            if (reminderTime.getMillis() > now.getMillis() && reminderTime.getMillis() < reminderTime.withTimeAtStartOfDay().plusDays(1).getMillis()) {
                String reminderMessage = this.getString(R.string.next_fast_today, FastUtils.getTimeWithProperTimeFormat(reminderTime));
                reminderTextView.setText(FastUtils.fromHtml(reminderMessage));
            }
            // Otherwise today's remind time has passed.
            else {
                String reminderMessage = this.getString(R.string.last_reminder_sent_today, FastUtils.getTimeWithProperTimeFormat(reminderTime));
                reminderTextView.setText(FastUtils.fromHtml(reminderMessage));
            }

        }

    }

}
