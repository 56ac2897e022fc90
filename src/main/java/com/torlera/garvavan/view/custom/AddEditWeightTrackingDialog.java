/*
 * Shows a top-aligned, non-cancelable dialog for adding or editing one WeightTracking entry. The
 * weight field accepts only well-formed decimal text added at the end. Each change is parsed,
 * converted from the unit label in PreferencesService to grams, and written straight into the
 * entry; a date picker writes the chosen date into the same object. After every change
 * validateEntryData enables save only when a weight above zero and a date are set. Save hands the
 * entry to AppRepository on an executor, and delete, shown only for entries with an id, asks for
 * confirmation before removing the entry asynchronously.
 */
package com.torlera.garvavan.view.custom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.WeightTracking;
import com.torlera.garvavan.persistence.entity.WeightUnit;
import com.torlera.garvavan.preference.PreferencesService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class AddEditWeightTrackingDialog extends Dialog {

    private EditText weightET;
    private TextView saveTV;

    /**
     * This is the caller's own object, changed in place as the user edits, so edits remain in it
     * even when the dialog is closed without saving.
     */
    private WeightTracking weightTracking;

    public AddEditWeightTrackingDialog(Context context, WeightTracking weightTracking) {
        super(context);

        this.weightTracking = weightTracking;

        setContentView(R.layout.dialog_add_edit_weight_tracking);

        // Back presses and outside taps do not close it; only close, save and delete do.
        setCancelable(false);
        getWindow().getAttributes().gravity = Gravity.TOP;

        // Read once, so a unit change takes effect only in a new dialog.
        String weightUnit = PreferencesService.INSTANCE.getWeightUnit();

        weightET = findViewById(R.id.weightET);
        FastUtils.setTextSelectHandleColorToWhite(weightET);

        InputFilter[] oldFilters = weightET.getFilters();
        // Matches "0", "0.", "0." followed by digits, or a number whose first digit is 1-9 with an
        // optional fraction. "80." matches, while "05", ".5" and "1.2.3" do not.
        Pattern pattern = Pattern.compile("^(?:0|0\\.|0\\.[\\d]+|[1-9]+\\d*(\\.\\d*)?)$");
        weightET.setFilters(appendToArray(oldFilters, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks the current text followed by the inserted text and requires the insertion
                // to be at the end. Returning null keeps the inserted text. Returning "" drops it,
                // but the replaced range dstart..dend is still removed, so deletions always go
                // through. Example: "80" plus "." is kept, "80." plus "." is dropped.
                if (pattern.matcher(dest.toString().concat(source.toString())).matches() && dstart >= dest.length()) {
                    return null;
                } else {
                    return "";
                }
            }
        }));

        weightET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end, because the filter rejects insertions anywhere
                // else.
                weightET.setSelection(s.length());

                // Empty text fails to parse and clears the weight, which disables save; "80."
                // parses as 80.0.
                try {
                    Float weight = Float.parseFloat(s.toString());
                    weightTracking.setWeight(FastUtils.convertSelectedUnitToGrams(weight, WeightUnit.valueOf(weightUnit)));
                } catch (NumberFormatException e) {
                    weightTracking.setWeight(null);
                }

                validateEntryData();
            }
        });

        ImageView closeIV = findViewById(R.id.closeIV);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                cancel();
            }
        });

        TextView titleTV = findViewById(R.id.titleTV);

        LinearLayout weightLL = findViewById(R.id.weightLL);
        weightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses the field and forces the keyboard open. For a new entry the constructor
                // triggers this through performClick so typing can start at once.
                weightET.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        TextView unitTV = findViewById(R.id.unitTV);
        unitTV.setText(weightUnit);

        TextView dateTV = findViewById(R.id.dateTV);
        LinearLayout dateLL = findViewById(R.id.dateLL);
        dateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // The picker opens at the entry's date, or at the current time in the device zone
                // when the entry has none.
                DialogFragment datePicker = new DatePickerFragment(weightTracking.getDate(), new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(DateTime newDate) {
                        if (newDate != null && dateTV != null) {
                            dateTV.setText(FastUtils.getDoMAndYearFromDateTime(newDate));
                            weightTracking.setDate(newDate);
                            validateEntryData();
                        }
                    }
                });
                // Casts the dialog's context, so it must be built with an AppCompatActivity
                // context; any other context throws ClassCastException here.
                datePicker.show(((AppCompatActivity) context).getSupportFragmentManager(), "datePicker");
            }
        });

        TextView deleteTV = findViewById(R.id.deleteTV);
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Shadows the constructor parameter with the dialog's own context.
                Context context = getContext();
                final AlertDialog deleteEntryDialog = FastDialogs.getAlertDialog(
                        context,
                        null,
                        context.getString(R.string.delete_entry_warning),
                        context.getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (weightTracking != null) {
                                    // deleteAsync returns before the row is removed, and both
                                    // dialogs close at once.
                                    AppRepository.getInstance().deleteAsync(weightTracking);
                                }
                                dialog.dismiss();
                                AddEditWeightTrackingDialog.this.dismiss();
                            }
                        },
                        context.getString(R.string.cancel),
                        null);
                deleteEntryDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The alert's buttons exist only once it is shown, so their colours are
                        // set in onShow.
                        deleteEntryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
                        deleteEntryDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.blue));
                    }
                });
                deleteEntryDialog.show();
            }
        });

        Space spacingS = findViewById(R.id.spacingS);

        saveTV = findViewById(R.id.saveTV);
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save can be clicked only while validateEntryData has enabled it, so the entry
                // has a positive weight and a date at this point.
                if (weightTracking != null) {
                    AppRepository.getInstance().saveOnExecutor(weightTracking);
                }
                dismissDialog();
            }
        });

        // An entry with no id is new: it gets the add title and an open keyboard, and delete and
        // its spacer are hidden.
        if (weightTracking.getId() == null) {
            titleTV.setText(context.getString(R.string.add_entry));
            weightLL.performClick();
            deleteTV.setVisibility(View.GONE);
            spacingS.setVisibility(View.GONE);
        } else {
            titleTV.setText(context.getString(R.string.edit_entry));
            deleteTV.setVisibility(View.VISIBLE);
            spacingS.setVisibility(View.VISIBLE);
            // One decimal, as typed (a float of 80500 g in kg is 80.50001). setText fires the
            // TextWatcher, so the displayed value is parsed and written back into weightTracking in grams.
            weightET.setText(String.format(Locale.US, "%.1f", FastUtils.convertGramsToSelectedUnit(weightTracking.getWeight(), WeightUnit.valueOf(weightUnit))));
            // Weight and date are filled in before validateEntryData, so an existing entry starts
            // with save enabled.
            dateTV.setText(FastUtils.getDoMAndYearFromDateTime(weightTracking.getDate()));
        }

        // Sets the initial button state; a new entry has no weight yet, so save starts disabled.
        validateEntryData();

    }

    private void dismissDialog(){
        hideSoftKeyboard();
        dismiss();
    }

    private void hideSoftKeyboard() {
        weightET.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(weightET.getWindowToken(), 0);
    }

    /**
     * A missing entry, weight or date disables save; otherwise save is enabled only for a weight
     * above zero. DateTime.toString never returns an empty string, so the date test in the second
     * check always holds.
     */
    private void validateEntryData() {
        if (weightTracking == null || weightTracking.getWeight() == null || weightTracking.getDate() == null) {
            saveTV.setEnabled(false);
            saveTV.setTextColor(ContextCompat.getColor(getContext(), R.color.white_opa40));
            return;
        }

        if (weightTracking.getWeight() > 0 && !TextUtils.isEmpty(weightTracking.getDate().toString())) {
            saveTV.setEnabled(true);
            saveTV.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.white_text_color_button));
        } else {
            saveTV.setEnabled(false);
            saveTV.setTextColor(ContextCompat.getColor(getContext(), R.color.white_opa40));
        }
    }

    /**
     * Returns a new array one element longer, with e last, and leaves the input unchanged; the
     * field's existing filters are kept and the new filter runs after them.
     */
    public static <E> E[] appendToArray(E[] elements, E e) {
        elements = Arrays.copyOf(elements, elements.length + 1);
        elements[elements.length - 1] = e;
        return elements;
    }

    /**
     * Shows a DatePickerDialog inside a DialogFragment and passes the picked date to a callback
     * held in a field.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private DateTime dateTime;
        private OnDateSelectedListener onDateSelectedListener;

        // The system recreates the picker through this constructor, with no date and no listener.
        public DatePickerFragment() {
            // A recreated fragment opens at the current date, and its selection reaches no
            // listener.
            this(null, null);
        }

        DatePickerFragment(DateTime dateTime, OnDateSelectedListener onDateSelectedListener) {
            this.dateTime = dateTime == null ? DateTime.now(FastUtils.getDeviceTimezone()) : dateTime;
            this.onDateSelectedListener = onDateSelectedListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = dateTime.getYear();
            // Joda months run 1-12 and DatePickerDialog months run 0-11, so 1 is subtracted here
            // and added back in onDateSet; March is 3 in Joda and 2 here.
            int month = dateTime.getMonthOfYear() - 1;
            int day = dateTime.getDayOfMonth();

            // Force the US locale for the DatePickerDialog
            Locale.setDefault(Locale.US);
            // Locale.setDefault changes the default for the whole process, and updateConfiguration
            // changes the resources of the context it is given, so both stay in effect after the
            // picker closes.
            Configuration config = new Configuration();
            config.locale = Locale.US;
            Objects.requireNonNull(requireContext()).getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());

            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                    0,
                    this,
                    year, month, day);
            datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
            // Days after today cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(DateTime.now(FastUtils.getDeviceTimezone()).getMillis());

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Starts from now and replaces year, month and day, so the time of day is the moment
            // of selection. Joda clamps the day when the year or month changes (31 January with
            // month 4 gives 30 April), and the last step then sets the picked day, which is valid
            // for that month.
            DateTime selectedDate = DateTime.now(FastUtils.getDeviceTimezone()).withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
            if (onDateSelectedListener != null) {
                onDateSelectedListener.onDateSelected(selectedDate);
            }
        }

        interface OnDateSelectedListener {
            void onDateSelected(DateTime newDate);
        }
    }

}
