/*
 * Lets the user create or edit a fast by picking its start and end times, then saves it through
 * AppRepository as an ended fast. The fast comes from saved state first, then from the "fast"
 * intent extra; failing both, a new fast is built with the default duration from preferences, and
 * it is parcelled back out in onSaveInstanceState. Each time is edited in a FastChangeTimeDialog
 * paired with an AddEditTimeListener. refreshViews redraws the labels and turns on the save button
 * only once both times are set. saveFast checks on a background thread for a running fast and for
 * another fast on the same day before storing.
 */
package com.torlera.garvavan.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.custom.FastChangeTimeDialog;

import app.crashreport.DispatchTask;
import app.listeners.AddEditTimeListener;
import app.listeners.DialogClickListener;
import app.listeners.DialogShowListener;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class AddEditFast extends AppCompatActivity {

    public ImageView saveImageView;
    public TextView startTimeTextView;
    public TextView endTimeTextView;
    public TextView durationTextView;
    public TextView titleTextView;
    /**
     * Set in onCreate from saved state, the intent, or a new Fast, so it is not null once onCreate
     * has run.
     */
    public Fast fast;

    /**
     * Stores the fast as ended and closes the screen.
     */
    public static void markEndedAndSave(AddEditFast activity) {
        // The creation time is reset to now in the device time zone on every save, including edits
        // of an existing fast.
        activity.fast.setCreatedAt(DateTime.now(FastUtils.getDeviceTimezone()));
        activity.fast.setStatus(FastStatus.ENDED);
        AppRepository.getInstance().saveOnExecutor(activity.fast);
        // The screen closes right after the fast is handed to the repository. This is also reached
        // from the background thread in saveFast.
        activity.goBack(null);
    }

    public void changeEndTime(View view) {

        // The picker gets the value being edited first and the other end second. END and the
        // listener's 1 pair with START and 0 in changeStartTime, so keep them matched.
        FastChangeTimeDialog dialog = new FastChangeTimeDialog(
                this, fast.getEndTime(), fast.getStartTime(), FastChangeTimeDialog.ChangeTime.END);
        AddEditTimeListener listener = new AddEditTimeListener(this, dialog, 1);
        dialog.setOkOnClickListener(listener);
        dialog.show();

    }

    public void changeStartTime(View view) {

        FastChangeTimeDialog dialog = new FastChangeTimeDialog(
                this, fast.getStartTime(), fast.getEndTime(), FastChangeTimeDialog.ChangeTime.START);
        final AddEditTimeListener listener = new AddEditTimeListener(this, dialog, 0);
        dialog.setOkOnClickListener(listener);
        dialog.show();

    }

    public void deleteFast(View view) {

        // The delete button gets a DialogClickListener built with code 2 and this activity, and
        // the cancel button gets no listener.
        AlertDialog confirmDialog = FastDialogs.getAlertDialog(this,
                null, this.getString(R.string.delete_fast_warning),
                this.getString(R.string.delete), new DialogClickListener(2, this), this.getString(R.string.cancel), null);
        // The show listener has to be attached before show, so that it runs when the dialog
        // appears.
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
        String startDate = FastUtils.getAddEditTimeWithProperTimeFormat(fast.getStartTime());
        // TextUtils.isEmpty covers both null and empty text. Either one shows the tap prompt in
        // place of a time.
        if (TextUtils.isEmpty(startDate)) {
            startTimeTextView.setText(R.string.tap_here_for_start_time);
        } else {
            startTimeTextView.setText(startDate);
        }

        // End time value.
        String endDate = FastUtils.getAddEditTimeWithProperTimeFormat(fast.getEndTime());
        if (TextUtils.isEmpty(endDate)) {
            endTimeTextView.setText(R.string.tap_here_for_end_time);
        } else {
            endTimeTextView.setText(endDate);
        }

        // Duration, formatted as hours and minutes.
        // The duration stays blank until both ends are set.
        durationTextView.setText(FastUtils.getHoursAndMinutesMMFromDates(fast.getStartTime(), fast.getEndTime()));

        // Enable save button if start and end times are selected.
        if (fast.getStartTime() == null || fast.getEndTime() == null) {
            // Save stays disabled and is tinted with white_opa40 until both ends exist. Once both
            // are set, it is enabled and tinted plain white.
            saveImageView.setEnabled(false);
            saveImageView.setColorFilter(ContextCompat.getColor(this, R.color.white_opa40), PorterDuff.Mode.SRC_IN);
        } else {
            saveImageView.setEnabled(true);
            saveImageView.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        }

    }

    public void saveFast(View view) {

        // Can not save a fast that is not created yet.
        if (fast == null) {
            return;
        }

        // The repository lookups run off the main thread. Every UI change goes back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DateTime dateTime = null;
                Fast ongoingFast = AppRepository.getInstance().getOngoingFast();
                if (ongoingFast != null) {
                    dateTime = ongoingFast.getStartTime();
                }
                // Saving is refused when the running fast started on the same calendar date as the
                // edited fast. For example, a running fast that started at 22:00 blocks a manual
                // fast starting at 06:00 on that day, but not one starting the next day.
                if (dateTime != null) {
                    LocalDate runningDate = dateTime.toLocalDate();
                    AddEditFast addEditFast = AddEditFast.this;
                    if (runningDate.equals(addEditFast.fast.getStartTime().toLocalDate())) {
                        addEditFast.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FastDialogs.getAlertDialog(addEditFast, null, addEditFast.getString(R.string.manual_fast_cannot_replace_running_fast_warning), addEditFast.getString(R.string.ok), new DialogClickListener(0, addEditFast), null, null).show();
                            }
                        });
                        return;
                    }
                }
                AppRepository appRepository = AppRepository.getInstance();
                AddEditFast addEditFast = AddEditFast.this;
                // This looks for a stored fast on the start day of the edited fast.
                Fast existingFast = appRepository.getFastOnDay(addEditFast.fast.getStartTime());
                // Another ended fast on the same day with a different id goes to DispatchTask. A
                // match on the same id, or no match at all, saves the edited fast as ended.
                if (existingFast != null && !existingFast.getId().equals(addEditFast.fast.getId())) {
                    // The conflict is passed to DispatchTask on the UI thread with code 2 and the
                    // existing fast, and nothing is saved here.
                    addEditFast.runOnUiThread(new DispatchTask(addEditFast, 2, existingFast));
                } else {
                    AddEditFast.markEndedAndSave(addEditFast);
                }
            }
        }).start();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_fast);

        titleTextView = this.findViewById(R.id.titleTV);
        saveImageView = this.findViewById(R.id.saveIV);
        startTimeTextView = this.findViewById(R.id.startTimeTV);
        endTimeTextView = this.findViewById(R.id.endTimeTV);
        durationTextView = this.findViewById(R.id.durationTV);
        TextView deleteFastTextView = this.findViewById(R.id.deleteFastTV);

        // Initialize a new fast when [Intent] does not have one.
        if (savedInstanceState != null) {
            // Saved state is preferred over the intent, so edits made before the activity was
            // recreated are kept.
            this.fast = savedInstanceState.getParcelable("fast");
        } else {
            this.fast = this.getIntent().getParcelableExtra("fast");
        }
        if (fast != null) {
            // An id marks a stored fast. Only then does the screen switch to the edit title and
            // show delete.
            if (fast.getId() != null) {
                titleTextView.setText(R.string.edit_fast);
                deleteFastTextView.setVisibility(View.VISIBLE);
            }
        } else {
            this.fast = new Fast();
            // The target duration is the default hours times MILLIS_IN_AN_HOUR, cast to long. For
            // example, 16 default hours gives 16 × MILLIS_IN_AN_HOUR.
            this.fast.setExpectedFastInMillis((long) (PreferencesService.INSTANCE.getDefaultFastHours() * FastConstants.MILLIS_IN_AN_HOUR));
        }

        refreshViews();

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The fast goes through Fast.writeToParcel and is read back in onCreate.
        outState.putParcelable("fast", this.fast);
        super.onSaveInstanceState(outState);
    }

}
