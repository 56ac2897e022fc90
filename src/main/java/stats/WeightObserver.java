/*
 * A single LiveData observer class that plays four roles chosen by its type number: types 0 and 1
 * receive single weight records for the latest and previous weight, type 2 the weight records and
 * type 3 the fasts. Each callback stores the value in a WeightFragment field and then refreshes
 * either the weight texts or the chart.
 */
package stats;

import androidx.lifecycle.Observer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import java.util.List;

public final class WeightObserver implements Observer {

    // selects which value of the fragment this observer updates
    public final int type;

    public final WeightFragment fragment;

    public WeightObserver(WeightFragment weightFragment, int i) {
        this.type = i;
        this.fragment = weightFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Types 0 and 1 carry a WeightTracking and every other type a List, so the cast matches
        // the type.
        switch (this.type) {
            case 0:
                onWeightChanged((WeightTracking) obj);
                return;
            case 1:
                onWeightChanged((WeightTracking) obj);
                return;
            case 2:
                onListChanged((List) obj);
                return;
            default:
                onListChanged((List) obj);
                return;
        }
    }

    public final void onWeightChanged(WeightTracking weight) {
        int i = this.type;
        WeightFragment weightFragment = this.fragment;
        switch (i) {
            case 0:
                // A null latest weight is ignored, keeping any earlier value.
                if (weight != null) {
                    weightFragment.mLatestWeight = weight;
                    weightFragment.updateWeightTexts();
                }
                return;
            default:
                // The previous weight is only taken when a latest weight exists and the ids
                // differ, so the change never compares a record with itself.
                if (weight == null || weightFragment.mLatestWeight == null || weight.getId().equals(weightFragment.mLatestWeight.getId())) {
                    return;
                }
                weightFragment.mPreviousWeight = weight;
                weightFragment.updateWeightTexts();
                return;
        }
    }

    public final void onListChanged(List list) {
        int i = this.type;
        WeightFragment weightFragment = this.fragment;
        switch (i) {
            case 2:
                weightFragment.mWeightRecords = list;
                // The analytics user property is only ever set to true here, never cleared when a
                // later list is empty.
                if (!list.isEmpty()) {
                    FirebaseAnalytics.getInstance(weightFragment.getContext()).setUserProperty("has_weight_records", "true");
                }
                weightFragment.updateChart();
                return;
            default:
                // Any type other than 2 lands here, which in practice is the fasts observer of
                // type 3.
                weightFragment.mFasts = list;
                weightFragment.updateChart();
                return;
        }
    }
}
