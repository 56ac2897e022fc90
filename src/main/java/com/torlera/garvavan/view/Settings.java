/*
 * Drives the general settings screen. onCreate wires a weight-unit spinner and a time-format
 * spinner, and the click handlers route taps to other screens, the store listing, a share chooser
 * or a data export. Several entries are pro-only: for non-pro users the export, stats and
 * weight-unit handlers open UpgradeToPro instead, and onPurchaseTokenUpdated greys those rows out.
 * onStart calls onPurchaseTokenUpdated, so this gating is redrawn each time the screen becomes
 * visible, for example after returning from the upgrade screen; it relies on weightUnitSpinner
 * having been bound in onCreate.
 */
package com.torlera.garvavan.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import app.garvavan.ui.PurchaseAwareActivity;
import app.listeners.FastListCallback;
import app.listeners.SpinnerItemSelectedListener;

import com.torlera.garvavan.BuildConfig;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.FastingViewModel;
import com.torlera.garvavan.view.howto.HowToTour;
import com.torlera.garvavan.view.stats.StatsDisplay;

import java.util.Arrays;

import com.torlera.garvavan.persistence.entity.TimeFormat;

import com.torlera.garvavan.preference.PreferencesService;

public class Settings extends PurchaseAwareActivity {

    public Spinner weightUnitSpinner;
    public Spinner timeFormatSpinner;

    public void exportFastData(View view) {
        if (!PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            startActivity(new Intent(this, UpgradeToPro.class));
        } else {
            // The view model is scoped to this activity, and the observer is tied to this
            // activity's lifecycle, so the callback receives the fast data while the screen is
            // started.
            FastingViewModel fastingViewModel = ViewModelProviders.of(this).get(FastingViewModel.class);
            fastingViewModel.getCustomFastData().observe(this, new FastListCallback(0, this));
        }
    }

    public void goBack(View view) {
        finish();
    }

    public void goToPlayStore(View view) {
        Intent openInGooglePlay = new Intent(Intent.ACTION_VIEW);
        openInGooglePlay.setData(Uri.parse(FastConstants.GOOGLE_PLAY_LISTING));
        // Restricting the intent to the store app's package means nothing can handle it when that
        // app is missing; the resolveActivity check then skips startActivity and avoids
        // ActivityNotFoundException.
        openInGooglePlay.setPackage(FastConstants.GOOGLE_PLAY_LISTING_PACKAGE);
        if (openInGooglePlay.resolveActivity(getPackageManager()) != null) {
            startActivity(openInGooglePlay);
        }
    }

    public void goToStatsDisplay(View view) {
        if (!PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            startActivity(new Intent(this, UpgradeToPro.class));
        } else {
            startActivity(new Intent(this, StatsDisplay.class));
        }
    }

    public void goToHowToTour(View view) {
        startActivity(new Intent(this, HowToTour.class));
    }

    @Override
    public final void onPurchaseTokenUpdated() {
        TextView upgradeToProTV = findViewById(R.id.upgradeToProTV);
        TextView statsDisplayTV = findViewById(R.id.statsDisplayTV);
        View statsDisplayProOnlyTV = findViewById(R.id.statsDisplayProOnlyTV);
        TextView selectedStatsDisplayModeTV = findViewById(R.id.selectedStatsDisplayModeTV);
        ImageView statsDisplayChevronIV = findViewById(R.id.statsDisplayChevronIV);
        TextView exportFastDataTV = findViewById(R.id.exportFastDataTV);
        View exportFastDataProOnlyTV = findViewById(R.id.exportFastDataProOnlyTV);
        ImageView exportFastDataChevronIV = findViewById(R.id.exportFastDataChevronIV);
        TextView weightUnitTV = findViewById(R.id.weightUnitTV);
        View weightUnitProOnlyTV = findViewById(R.id.weightUnitProOnlyTV);
        ImageView weightUnitChevronIV = findViewById(R.id.weightUnitChevronIV);
        View loveOurAppLL = findViewById(R.id.loveOurAppLL);
        PreferencesService preferences = PreferencesService.INSTANCE;
        boolean isPro = preferences.areProFeaturesEnabled();
        // Pro hides the upgrade entry and the pro-only tags, shows the selected stats mode, the
        // chevrons and loveOurAppLL, and uses dark labels; non-pro reverses each of these.
        if (isPro) {
            upgradeToProTV.setVisibility(View.GONE);

            statsDisplayTV.setTextColor(ContextCompat.getColor(this, R.color.blackish));
            statsDisplayProOnlyTV.setVisibility(View.GONE);
            selectedStatsDisplayModeTV.setVisibility(View.VISIBLE);
            selectedStatsDisplayModeTV.setText(preferences.getStatsDisplayMode().toString());
            statsDisplayChevronIV.setVisibility(View.VISIBLE);

            exportFastDataTV.setTextColor(ContextCompat.getColor(this, R.color.blackish));
            exportFastDataProOnlyTV.setVisibility(View.GONE);
            exportFastDataChevronIV.setVisibility(View.VISIBLE);

            weightUnitTV.setTextColor(ContextCompat.getColor(this, R.color.blackish));
            weightUnitProOnlyTV.setVisibility(View.GONE);
            // Only the spinner inside the weight row is toggled here; when the build flag hides
            // weightUnitLL in onCreate, the whole row stays hidden whatever this shows.
            weightUnitSpinner.setVisibility(View.VISIBLE);
            weightUnitChevronIV.setVisibility(View.VISIBLE);

            loveOurAppLL.setVisibility(View.VISIBLE);
        } else {
            upgradeToProTV.setVisibility(View.VISIBLE);

            statsDisplayTV.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
            statsDisplayProOnlyTV.setVisibility(View.VISIBLE);
            selectedStatsDisplayModeTV.setVisibility(View.GONE);
            statsDisplayChevronIV.setVisibility(View.GONE);

            exportFastDataTV.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
            exportFastDataProOnlyTV.setVisibility(View.VISIBLE);
            exportFastDataChevronIV.setVisibility(View.GONE);

            weightUnitTV.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
            weightUnitProOnlyTV.setVisibility(View.VISIBLE);
            weightUnitSpinner.setVisibility(View.GONE);
            weightUnitChevronIV.setVisibility(View.GONE);

            loveOurAppLL.setVisibility(View.GONE);
        }
    }

    public void goToRemindersAndNotifications(View view) {
        startActivity(new Intent(this, RemindersAndNotifications.class));
    }

    public void goToSendFeedback(View view) {
        startActivity(new Intent(this, SendFeedback.class));
    }

    public void goToUpgradeToProFeatures(View view) {
        // Unlike the reminders screen, this opens the upgrade screen for pro users too.
        startActivity(new Intent(this, UpgradeToPro.class));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        FastUtils.fixStatusBarForXiaomiDevices(this);

        View weightUnitLL = findViewById(R.id.weightUnitLL);
        boolean weightTrackingEnabled = BuildConfig.WEIGHT_TRACKING;
        // The build-time flag decides once per creation whether the weight row is shown at all.
        if (weightTrackingEnabled) {
            weightUnitLL.setVisibility(View.VISIBLE);
        } else {
            weightUnitLL.setVisibility(View.GONE);
        }

        weightUnitSpinner = findViewById(R.id.weightUnitS);
        ArrayAdapter weightUnitsAdapter = ArrayAdapter.createFromResource(
                this,
                R.array.weight_units,
                R.layout.spinner_gray_simple_item
        );
        weightUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightUnitSpinner.setAdapter(weightUnitsAdapter);
        PreferencesService preferences = PreferencesService.INSTANCE;
        // The stored unit is matched to its label in the weight_units array to find its position.
        weightUnitSpinner.setSelection(
                weightUnitsAdapter.getPosition(preferences.getWeightUnit()),
                false
        );
        weightUnitSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(0));

        timeFormatSpinner = findViewById(R.id.timeFormatS);
        // Labels come from the enum's string forms. Arrays.toString gives something like "[A, B]",
        // the regex strips the first and last characters to leave "A, B", and splitting on ", "
        // yields {"A", "B"}.
        ArrayAdapter timeFormatAdapter = new ArrayAdapter(
                this,
                R.layout.spinner_gray_simple_item,
                Arrays.toString(TimeFormat.values())
                        .replaceAll("^.|.$", "")
                        .split(", ")
        );
        timeFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeFormatSpinner.setAdapter(timeFormatAdapter);
        // Labels keep the enum's declaration order, so the stored format's ordinal is also its
        // spinner position.
        timeFormatSpinner.setSelection(preferences.getTimeFormat().ordinal());
        timeFormatSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(1));

        TextView versionTV = findViewById(R.id.versionTV);
        versionTV.setText(getString(R.string.version, "1.1.41"));
    }

    @Override
    public final void onStart() {
        super.onStart();
        onPurchaseTokenUpdated();
    }

    public void shareWithFriends(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share text is filled in with the app's package id.
        sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                getString(
                        R.string.share_with_your_friends_text,
                        "com.torlera.garvavan"
                )
        );
        sendIntent.setType("text/plain");
        // When no app can handle plain-text sharing, a toast is shown instead of the chooser.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(sendIntent, getText(R.string.share_with)));
        } else {
            Toast.makeText(Settings.this, getString(R.string.sharing_option_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void updateTimeFormat(View view) {
        // Tapping the row opens the spinner's dropdown; unlike weight unit, the time format has no
        // pro check.
        timeFormatSpinner.performClick();
    }

    public void updateWeightUnit(View view) {
        if (!PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            startActivity(new Intent(this, UpgradeToPro.class));
        } else {
            weightUnitSpinner.performClick();
        }
    }

}
