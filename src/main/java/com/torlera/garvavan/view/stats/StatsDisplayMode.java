/*
 * Enumerates the two statistics layouts, default daily and extended fasts, each shown as text
 * through its localized label fetched from the application instance.
 */
package com.torlera.garvavan.view.stats;

import androidx.annotation.NonNull;

import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;

public enum StatsDisplayMode {

    DEFAULT(R.string.Default),
    EXTENDED(R.string.extended_fasts);

    private int stringResourceId;

    StatsDisplayMode(int stringResourceId) {
        this.stringResourceId = stringResourceId;
    }

    @NonNull
    @Override
    public String toString() {
        return GarvaVanApp.getInstance().getString(stringResourceId);
    }

}
