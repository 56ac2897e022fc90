/*
 * Shows weight entries through a ListAdapter, which diffs each submitted list with
 * WeightTracking.DIFF_CALLBACK and updates only the rows that changed. Each row converts the
 * stored weight from grams into the preferred unit, which is read once when the adapter is built.
 * It prints the value with one decimal next to the unit name and the date. Tapping a row opens
 * AddEditWeightTrackingDialog for that entry.
 */
package com.torlera.garvavan.view.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.WeightTracking;
import com.torlera.garvavan.persistence.entity.WeightUnit;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.custom.AddEditWeightTrackingDialog;

import java.util.Locale;

public class WeightAdapter extends ListAdapter<WeightTracking, WeightAdapter.WeightTrackingViewHolder> {

    private Context context;
    /**
     * Read once in the constructor, so a later change to the preference shows only after a new
     * adapter is created. valueOf throws IllegalArgumentException if the stored string matches no
     * constant name.
     */
    private final WeightUnit weightUnit;

    WeightAdapter(Context context) {
        super(WeightTracking.DIFF_CALLBACK);
        this.context = context;
        this.weightUnit = WeightUnit.valueOf(PreferencesService.INSTANCE.getWeightUnit());
    }

    @NonNull
    @Override
    public WeightTrackingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weight_item, parent, false);
        return new WeightTrackingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WeightTrackingViewHolder holder, int position) {
        // Reads from the list most recently submitted to the ListAdapter.
        WeightTracking weightTracking = getItem(position);
        holder.bindTo(weightTracking);
    }

    class WeightTrackingViewHolder extends RecyclerView.ViewHolder {
        private TextView weightItemWeightTV;
        private TextView weightItemDateTV;

        WeightTrackingViewHolder(@NonNull View itemView) {
            super(itemView);
            weightItemWeightTV = itemView.findViewById(R.id.weightItemWeightTV);
            weightItemDateTV = itemView.findViewById(R.id.weightItemDateTV);
        }

        private void bindTo(WeightTracking weightTracking) {
            // A null item leaves the row's views as they are.
            if (weightTracking != null) {
                float weight = FastUtils.convertGramsToSelectedUnit(weightTracking.getWeight(), weightUnit);
                // The unit is appended through its string form, and Locale.US keeps the decimal
                // separator a dot. For example, 72.46 in the chosen unit prints as "72.5" followed
                // by the unit name.
                weightItemWeightTV.setText(String.format(Locale.US, "%.1f %s", weight, weightUnit));
                weightItemDateTV.setText(FastUtils.getDoWDoMAndYearFromDateTime(weightTracking.getDate()));
                // The listener captures this row's entry, so the dialog opens with the item
                // currently bound.
                itemView.setOnClickListener(view -> new AddEditWeightTrackingDialog(context, weightTracking).show());
            }
        }
    }
}
