package app.listeners;

import android.view.View;

import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.custom.RateAndReviewDialog;

/**
 * endedFastCount is the count from when the dialog opened. The new threshold is counted from
 * it, so 12 stores 22.
 */
public final class RatingClickListener implements View.OnClickListener {
    public final Integer endedFastCount;
    public final RateAndReviewDialog dialog;

    public RatingClickListener(final Integer endedFastCount, final RateAndReviewDialog dialog) {
        this.endedFastCount = endedFastCount;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Postpone the next rating request by ten more fasts
        PreferencesService.INSTANCE.sharedPreferences.edit()
            .putInt("fastsRatingApp", endedFastCount.intValue() + 10).apply();
        dialog.dismiss();
    }
}
