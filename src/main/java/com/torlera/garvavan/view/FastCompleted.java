package com.torlera.garvavan.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.stats.Stats;

import app.garvavan.ui.FastStartTimePickerDialog;
import app.listeners.DialogClickListener;
import app.listeners.DialogShowListener;
import app.listeners.FastCompletedClickListener;

import e.l_2;
import e.o;

import f6.c_2;
import f6.x_2;

import g6.e_2;

import util.Converters;

import prefs.AppPreferences;

import dialogs.DialogBuilder;

/**
 * Every navigation action finishes this screen, so Back from the next screen never returns here.
 */
public class FastCompleted extends o {

    public TextView messageTextView;
    public TextView percentageTextView;
    public TextView totalFastingTimeTextView;
    public TextView startedAtTextView;
    public TextView endedAtTextView;
    public Fast fast;

    public void changeEndedTime(View view) {

        // The picker gets the value being edited first and the other end second. The trailing 2
        // and listener 1 pair with 1 and 0 in changeStartedTime.
        FastStartTimePickerDialog dialog = new FastStartTimePickerDialog(
                this, fast.getEndTime(), fast.getStartTime(), 2);
        FastCompletedClickListener listener = new FastCompletedClickListener(this, dialog, 1);
        dialog.okButton.setOnClickListener(listener);
        dialog.show();

    }

    public void changeStartedTime(View view) {

        FastStartTimePickerDialog dialog = new FastStartTimePickerDialog(
                this, fast.getStartTime(), fast.getEndTime(), 1);
        final FastCompletedClickListener listener = new FastCompletedClickListener(this, dialog, 0);
        dialog.okButton.setOnClickListener(listener);
        dialog.show();

    }

    public final void showSummary() {

        // Without a fast nothing is filled in, and the views keep their layout text.
        if (fast == null) {
            return;
        }

        // Calculate percentage completed.
        float totalSeconds = x_2.h(
                fast.getStartTime(), fast.getEndTime()
        ).k;
        // Uses float division, then rounding. 15 h of a 16 h goal is 54,000 / 57,600 = 0.9375,
        // giving 94. Needs start, end and goal to be set.
        int percentage = Math.round(totalSeconds / fast.getExpectedFastInSeconds() * 100.0F);

        String message;
        // The bands are 100 and above, 95 to 99, and below 95. Because of rounding, 94.5% already
        // counts as 95.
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
        // The cast drops any fractional part of the total.
        totalFastingTimeTextView.setText(Converters.formatDuration((long) totalSeconds));
        startedAtTextView.setText(Converters.formatTimeOfDay(fast.getStartTime()));
        endedAtTextView.setText(Converters.formatTimeOfDay(fast.getEndTime()));

    }

    public void close(View view) {

        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();

    }

    public void deleteFast(View view) {

        // Only Delete gets a listener; Cancel gets null.
        l_2 confirmDialog = DialogBuilder.createAlertDialog(this, null,
                this.getString(R.string.delete_fast_warning),
                this.getString(R.string.delete), new DialogClickListener(4, this),
                this.getString(R.string.cancel), null);
        confirmDialog.setOnShowListener(new DialogShowListener(confirmDialog, 1));
        confirmDialog.show();

    }

    public void goToRemindersAndNotifications(View view) {

        Intent intent = new Intent(this, RemindersAndNotifications.class);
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
        // Back opens MainActivity explicitly instead of returning to whichever screen launched
        // this one.
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_completed);

        messageTextView = (TextView) this.findViewById(R.id.messageTV);
        percentageTextView = (TextView) this.findViewById(R.id.percentageTV);
        totalFastingTimeTextView = (TextView) this.findViewById(R.id.totalFastingTimeTV);
        startedAtTextView = (TextView) this.findViewById(R.id.startedAtTV);
        endedAtTextView = (TextView) this.findViewById(R.id.endedAtTV);

        // Restore the fast from saved state, or take it from the intent.
        if (savedInstanceState != null) {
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

        // Done in onStart, not onCreate, so the reminder text is recomputed every time the screen
        // becomes visible.
        TextView setReminderTextView = (TextView) this.findViewById(R.id.setReminderTV);
        TextView reminderTextView = (TextView) this.findViewById(R.id.reminderTV);

        AppPreferences appPreferences = AppPreferences.INSTANCE;
        String time = appPreferences.preferences.getString("dailyReminderTime", null);
        // The set-reminder prompt shows unless a time is stored and the daily reminder is enabled.
        if (time == null || !appPreferences.isDailyReminderEnabled()) {

            setReminderTextView.setVisibility(View.VISIBLE);
            reminderTextView.setVisibility(View.GONE);

        } else {

            setReminderTextView.setVisibility(View.GONE);
            reminderTextView.setVisibility(View.VISIBLE);

            e_2 now = c_2.j(Converters.currentZone());
            // The stored time must be "hour:minute" as AppUpgradeReceiver writes it. Without a
            // colon, indexOf returns -1 and substring throws.
            int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
            int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
            c_2 reminderTime = new c_2().r(hour, minute);

            // If today's remind time is in future.
            if (reminderTime.k > now.k && reminderTime.k < reminderTime.s().l(1).k) {
                String reminderMessage = this.getString(R.string.next_fast_today, Converters.formatTimeOfDay(reminderTime));
                reminderTextView.setText(Converters.toStyledText(reminderMessage));
            }
            // Otherwise today's remind time has passed.
            else {
                String reminderMessage = this.getString(R.string.last_reminder_sent_today, Converters.formatTimeOfDay(reminderTime));
                reminderTextView.setText(Converters.toStyledText(reminderMessage));
            }

        }

    }

}
