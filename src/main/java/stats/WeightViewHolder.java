/*
 * Caches the weight and date views of one weight row and keeps its WeightAdapter, whose unit
 * onBindViewHolder reads through holder.adapter.
 */
package stats;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlera.garvavan.R;

public final class WeightViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_FLAG = 0;
    public final WeightAdapter adapter;
    public final TextView weightText;
    public final TextView dateText;

    public WeightViewHolder(WeightAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        weightText = view.findViewById(R.id.weightItemWeightTV);
        dateText = view.findViewById(R.id.weightItemDateTV);
    }

}
