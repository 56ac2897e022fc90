/*
 * Lets the user choose between a default and an extended stats display. On creation it reads the
 * saved mode and simulates a click on the matching layout so its click handling runs as if the
 * user had tapped it. setStatsDisplayMode stores the choice as a string in shared preferences and
 * shows the check image of the chosen option only.
 */
package com.torlera.garvavan.view.stats;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlera.garvavan.R;

import androidx.appcompat.app.AppCompatActivity;

import com.torlera.garvavan.preference.PreferencesService;

import com.torlera.garvavan.FastUtils;

public class StatsDisplay extends AppCompatActivity {

    /**
     * Check images for the two options; they are fields so setStatsDisplayMode can toggle them,
     * and they must be assigned before onCreate simulates the click.
     */
    public ImageView defaultImage;
    public ImageView extendedImage;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats_display);
        FastUtils.fixStatusBarForXiaomiDevices(this);

        LinearLayout defaultLL = findViewById(R.id.defaultLL);
        LinearLayout extendedLL = findViewById(R.id.extendedFastsLL);
        defaultImage = findViewById(R.id.defaultIV);
        extendedImage = findViewById(R.id.extendedFastsIV);

        //get user's choice
        StatsDisplayMode displayMode = PreferencesService.INSTANCE.getStatsDisplayMode();
        if (StatsDisplayMode.DEFAULT.equals(displayMode)) {
            defaultLL.performClick();
        } else {
            // Any mode other than DEFAULT, including null, is treated as extended.
            extendedLL.performClick();
        }

    }


    /**
     * Sets the preference for StatsDisplayMode to default or extended
     * @param view the clicked layout
     */
    public void setStatsDisplayMode(View view) {

        if (view.getId() == R.id.defaultLL) {
            // apply() saves the edit in the background without blocking the UI thread.
            PreferencesService.INSTANCE.sharedPreferences.edit().putString("statsDisplayMode", "DEFAULT").apply();
            defaultImage.setVisibility(View.VISIBLE);
            extendedImage.setVisibility(View.INVISIBLE);
        } else {
            PreferencesService.INSTANCE.sharedPreferences.edit().putString("statsDisplayMode", "EXTENDED").apply();
            // INVISIBLE rather than GONE keeps the hidden image's space, so the two rows do not
            // shift when the choice changes.
            defaultImage.setVisibility(View.INVISIBLE);
            extendedImage.setVisibility(View.VISIBLE);
        }

    }

    public void goBack(View view) {
        finish();
    }
}
