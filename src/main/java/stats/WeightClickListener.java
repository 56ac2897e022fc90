/*
 * Handles clicks for WeightFragment. Mode 0 sets a date range from the clicked view's id, sends it
 * to the weight view model and, when showFasts is on, to the fast view model, then refreshes the
 * range text. Mode 1 opens the full weight list, and any other mode opens the upgrade screen.
 */
package stats;

import android.content.Intent;
import android.view.View;

import com.torlera.garvavan.persistence.database.FastingViewModel;
import com.torlera.garvavan.view.UpgradeToPro;
import com.torlera.garvavan.view.stats.AllWeightTracking;
import time.DateTime;
import util.Converters;

public final class WeightClickListener implements View.OnClickListener {

    public final WeightFragment fragment;
    public final int mode;

    public WeightClickListener(WeightFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                WeightFragment fragment_ = fragment;

                int id = view.getId();
                int days = WeightFragment.periodDays(id);
                // The range starts that many days ago at start of day: if periodDays returns 7,
                // the range begins at the start of the day one week back.
                DateTime range = fragment_.range = DateTime.now(Converters.defaultZone()).minusDays(days).withTimeAtStartOfDay();

                fragment_.weightViewModel.rangeTrigger.k(range);

                // Fasts follow the same range only while they are shown; otherwise the fast view
                // model keeps its previous range.
                if (fragment_.showFasts) {
                    FastingViewModel fastViewModel = fragment_.fastViewModel;
                    range = fragment_.range;

                    fastViewModel.weightTrigger.k(range);
                }

                fragment_.updateRangeText();
                break;
            }
            case 1: {
                Intent intent = new Intent(fragment.k(), AllWeightTracking.class);
                fragment.startActivity(intent);
                break;
            }
            default: {
                Intent intent = new Intent(fragment.k(), UpgradeToPro.class);
                fragment.startActivity(intent);
                break;
            }
        }
    }
}
