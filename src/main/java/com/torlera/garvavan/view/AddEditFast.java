package com.torlera.garvavan.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.e_2;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;

import app.garvavan.ui.FastStartTimePickerDialog;
import app.listeners.AddEditTimeListener;
import app.listeners.DialogClickListener;
import app.listeners.DialogShowListener;

import e.l_2;
import e.o;

import f6.c_2;
import f6.r_2;
import f6.x_2;

import k6.g0_2;

import util.Converters;

import prefs.AppPreferences;

import dialogs.DialogBuilder;

import x.g_2;

/**
 * This screen adds a new fast or edits one that has an id. The fast being edited survives
 * recreation through the saved instance state.
 */
public class AddEditFast extends o {

    public ImageView saveImageView;
    public TextView startTimeTextView;
    public TextView endTimeTextView;
    public TextView durationTextView;
    public TextView titleTextView;
    public Fast fast;

    /**
     * Stores the fast as ended and closes the screen.
     */
    public static void saveAndClose(AddEditFast activity) {
        // createdAt is reset on every save, including edits of an existing fast.
        activity.fast.setCreatedAt(c_2.j(Converters.currentZone()));
        activity.fast.setStatus(FastStatus.ENDED);
        AppRepository.getInstance().saveFast(activity.fast);
        activity.goBack(null);
    }

    public void changeEndTime(View view) {

        // The picker gets the value being edited first and the other end second. The trailing 2
        // and the listener's 1 pair with 1 and 0 in changeStartTime, so keep them matched.
        FastStartTimePickerDialog dialog = new FastStartTimePickerDialog(
                this, fast.getEndTime(), fast.getStartTime(), 2);
        AddEditTimeListener listener = new AddEditTimeListener(this, dialog, 1);
        dialog.okButton.setOnClickListener(listener);
        dialog.show();

    }

    public void changeStartTime(View view) {

        FastStartTimePickerDialog dialog = new FastStartTimePickerDialog(
                this, fast.getStartTime(), fast.getEndTime(), 1);
        final AddEditTimeListener listener = new AddEditTimeListener(this, dialog, 0);
        dialog.okButton.setOnClickListener(listener);
        dialog.show();

    }

    public void deleteFast(View view) {

        // Deletion waits for confirmation. Only the Delete button gets a listener; Cancel gets
        // null.
        l_2 confirmDialog = DialogBuilder.createAlertDialog(this,
                null, this.getString(R.string.delete_fast_warning),
                this.getString(R.string.delete), new DialogClickListener(2, this), this.getString(R.string.cancel), null);
        confirmDialog.setOnShowListener(new DialogShowListener(confirmDialog, 0));
        confirmDialog.show();

    }

    public void goBack(View view) {
        finish();
    }

    public final void refreshViews() {

        if (fast == null) {
            return;
        }

        // Start time value.
        String startDate = Converters.formatDateTime(fast.getStartTime());
        // An empty formatted value means no start time is chosen yet, so the prompt is shown
        // instead.
        if (TextUtils.isEmpty(startDate)) {
            startTimeTextView.setText(R.string.tap_here_for_start_time);
        } else {
            startTimeTextView.setText(startDate);
        }

        // End time value.
        String endDate = Converters.formatDateTime(fast.getEndTime());
        if (TextUtils.isEmpty(endDate)) {
            endTimeTextView.setText(R.string.tap_here_for_end_time);
        } else {
            endTimeTextView.setText(endDate);
        }

        // Duration, formatted as hours and minutes.
        c_2 startTime = fast.getStartTime();
        c_2 endTime = fast.getEndTime();
        String duration;
        // The duration stays blank until both ends are set.
        if (startTime != null && endTime != null) {
            long seconds = x_2.h(startTime, endTime).k;
            g0_2 builder = new g0_2();
            builder.b = 4;
            builder.a = 2;
            builder.b(4);
            builder.c(" HRS ");
            builder.b = 4;
            builder.a = 2;
            builder.b(5);
            builder.c(" MINS");
            // Multiplying by 1000L keeps the conversion in long arithmetic.
            duration = builder.g().l(new r_2(seconds * 1000L));
        } else {
            duration = "";
        }
        durationTextView.setText(duration);

        // Enable save button if start and end times are selected.
        if (fast.getStartTime() == null || fast.getEndTime() == null) {
            saveImageView.setEnabled(false);
            // The disabled button is also dimmed with white_opa40 so it reads as inactive.
            saveImageView.setColorFilter(g_2.b(this, R.color.white_opa40), PorterDuff.Mode.SRC_IN);
        } else {
            saveImageView.setEnabled(true);
            saveImageView.setColorFilter(g_2.b(this, R.color.white), PorterDuff.Mode.SRC_IN);
        }

    }

    public void saveFast(View view) {

        // Can not save a fast that is not created yet.
        if (fast == null) {
            return;
        }

        // The save starts on a new thread, so this click handler returns at once.
        new Thread(new e_2(19, this)).start();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_fast);

        titleTextView = (TextView) this.findViewById(R.id.titleTV);
        saveImageView = (ImageView) this.findViewById(R.id.saveIV);
        startTimeTextView = (TextView) this.findViewById(R.id.startTimeTV);
        endTimeTextView = (TextView) this.findViewById(R.id.endTimeTV);
        durationTextView = (TextView) this.findViewById(R.id.durationTV);
        TextView deleteFastTextView = (TextView) this.findViewById(R.id.deleteFastTV);

        // Initialize a new fast when [Intent] does not have one.
        if (savedInstanceState != null) {
            // Saved state takes priority over the intent, so edits made before a recreation are
            // not replaced by the original extra.
            this.fast = savedInstanceState.getParcelable("fast");
        } else {
            this.fast = this.getIntent().getParcelableExtra("fast");
        }
        if (fast != null) {
            // A fast with an id is an existing record, so the edit title and the delete option are
            // shown.
            if (fast.getId() != null) {
                titleTextView.setText(R.string.edit_fast);
                deleteFastTextView.setVisibility(View.VISIBLE);
            }
        } else {
            this.fast = new Fast();
            // The goal in milliseconds from the preference hours: 16 hours gives 57,600,000.
            this.fast.setExpectedFastInMillis((long) (AppPreferences.INSTANCE.getFastingGoalHours() * 3600 * 1000));
        }

        refreshViews();

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("fast", this.fast);
        super.onSaveInstanceState(outState);
    }

}
