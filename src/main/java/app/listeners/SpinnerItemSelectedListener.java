/*
 * Stores a spinner choice in shared preferences. Mode 0 saves the selected item's text as
 * weightUnit. Any other mode saves, as timeFormat, the name of the TimeFormat constant at the
 * selected position.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.torlera.garvavan.persistence.entity.TimeFormat;

import com.torlera.garvavan.preference.PreferencesService;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int mode;

    public SpinnerItemSelectedListener(final int mode) {
        this.mode = mode;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int pos,
                               final long id) {
        switch (mode) {
            case 0:
                PreferencesService
                    .INSTANCE
                    .sharedPreferences.edit()
                    .putString("weightUnit", (String) parent.getItemAtPosition(pos)).apply();
                break;
            default:
                // The spinner's items must be in the same order as TimeFormat.values(): position 1
                // maps to the second constant, and a position past the end throws
                // ArrayIndexOutOfBoundsException.
                PreferencesService.INSTANCE
                              .sharedPreferences.edit()
                              .putString("timeFormat", TimeFormat.values()[pos].name()).apply();
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
