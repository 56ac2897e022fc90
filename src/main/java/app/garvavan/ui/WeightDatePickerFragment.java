/*
 * Shows a date picker for a weight entry and writes the chosen date back into the form that opened
 * it. The constructor fixes the starting date, defaulting to now in the app's time zone. It keeps
 * an ActivityRef whose target is the DateRowClickListener holding the date TextView, the tracking
 * and the AddEditWeightDialog. W builds the DatePickerDialog with this fragment as its listener.
 * onDateSet then updates the label, the tracking's date and the save button, in that order.
 */
package app.garvavan.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torlera.garvavan.persistence.entity.WeightTracking;

import common.DateRowClickListener;

import time.DateTime;

import timebase.BaseDateTime;

import helpers.Converters;

import refs.ActivityRef;

import java.util.Calendar;
import java.util.Locale;

public final class WeightDatePickerFragment extends DialogFragment
        implements android.app.DatePickerDialog.OnDateSetListener {
    /**
     * Never null, since a missing date becomes the current time.
     */
    public final DateTime date;
    /**
     * Null when the fragment is recreated through the no-argument constructor, in which case a
     * chosen date updates nothing.
     */
    public final ActivityRef listener;

    // The system recreates the picker through this constructor, with no date and no listener.
    public WeightDatePickerFragment() {
        this(null, null);
    }

    public
    WeightDatePickerFragment(final DateTime date,
                             final ActivityRef listener) {
        this.date = date == null ? DateTime.now(Converters.getTimeZone()) : date;
        this.listener = listener;
    }

    @Override
    public final Dialog W() {
        final int year = date.getYear();
        // DateTime months run from 1 to 12 while the platform picker expects 0 to 11, hence the
        // minus one here and the plus one in onDateSet.
        final int month = date.getMonthOfYear() - 1;
        BaseDateTime dateFields = date;
        final int day = dateFields.chronology.dayOfMonth().get(dateFields.millis);

        // Create a new instance of DatePickerDialog and return it
        final Locale locale = Locale.US;
        // Makes US the process-wide default locale and pushes it into the resources' configuration
        // before the picker is built, so the picker's texts follow US formatting whatever the
        // device language.
        Locale.setDefault(locale);
        //set our application configuration…
        Configuration config = new Configuration();
        config.locale = locale;
        //notify the changes
        O().getResources()
                .updateConfiguration(
                        config,
                        k().getResources().getDisplayMetrics());
        // A theme id of 0 leaves the dialog on its default theme.
        DatePickerDialog dpd = new DatePickerDialog(
                k(),
                0,
                this,
                year,
                month,
                day);
        dpd.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
        // Dates after the current moment cannot be chosen.
        dpd.getDatePicker().setMaxDate(DateTime.now(Converters.getTimeZone()).millis);
        return dpd;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        // Starts from the current moment, so the entry keeps the current time of day, then sets
        // year, month and day on it one after another.
        DateTime dt = DateTime.now(Converters.getTimeZone());
        dt = dt.withMillis(dt.chronology.year().set(dt.millis, year));
        dt = dt.withMillis(dt.chronology.monthOfYear().set(dt.millis, month + 1));
        dt = dt.withMillis(dt.chronology.dayOfMonth().set(dt.millis, day));
        final ActivityRef refs = listener;
        if (refs != null) {
            final TextView tv = (TextView) ((DateRowClickListener) refs.target).dateView;
            // If the date row has no TextView nothing changes; otherwise the label, the tracking's
            // date and the save button are updated together.
            if (tv != null) {
                tv.setText(Converters.formatDate(dt));
                ((WeightTracking) ((DateRowClickListener) refs.target).tracking).setDate(dt);
                ((AddEditWeightDialog) ((DateRowClickListener) refs.target).dialog).updateSaveButton();
            }
        }
    }
}
