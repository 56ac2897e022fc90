/*
 * Lists weight entries through an AsyncListDiffer, which compares lists with
 * WeightTracking.DIFF_CALLBACK and reports the changes to this adapter. Each row shows the weight
 * converted to the unit chosen in preferences, the entry date as weekday, month, day and year, and
 * a click handled by NavigationClickListener.
 */
package stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l0_2;

import app.garvavan.ui.NavigationClickListener;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.WeightTracking;
import format.DateFormatter;
import prefs.AppPreferences;
import time.DateTime;
import units.WeightUnit;
import util.Converters;

import java.util.Locale;

public final class WeightAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final WeightUnit unit;
    /**
     * Holds the current list, and both the row count and binding read its read-only list, so new
     * data must be submitted through it.
     */
    public final AsyncListDiffer differ;

    public WeightAdapter(Context context) {

        DiffUtil.ItemCallback diffCallback = WeightTracking.DIFF_CALLBACK;

        l0_2 listener = new l0_2(this);
        // AdapterListUpdateCallback turns each diff result into change notifications on this
        // adapter.
        differ = new AsyncListDiffer(new AdapterListUpdateCallback(this), new AsyncDifferConfig.Builder(diffCallback).build());

        differ.mListeners.add(listener);

        this.context = context;
        // The unit is read once here, so a later preference change shows only in a new adapter.
        unit = WeightUnit.valueOf(AppPreferences.INSTANCE.getWeightUnit());
    }


    @Override
    public final int getItemCount() {
        return differ.mReadOnlyList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        final WeightViewHolder holder = (WeightViewHolder) holder_;

        WeightTracking tracking = (WeightTracking) differ.mReadOnlyList.get(position);
        // Null entries are skipped without binding.
        if (tracking != null) {
            WeightAdapter adapter = holder.adapter;
            float weight = Converters.convertWeight(tracking.getWeight(), adapter.unit);
            // One decimal, then the unit's string form.
            String weightText = String.format(Locale.US, "%.1f %s", weight, adapter.unit);
            holder.weightText.setText(weightText);

            {
                DateTime date = tracking.getDate();
                String dateText = date == null ? ""
                        : DateFormatter.forPattern("EEE, MMM dd, yyyy").withLocale(Locale.US).printDateTime(date);
                holder.dateText.setText(dateText);
            }

            NavigationClickListener listener = new NavigationClickListener(holder, 2, tracking);
            holder.itemView.setOnClickListener(listener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder f(RecyclerView parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weight_item, parent, false);

        // Passes this adapter so the holder, and its click listener, can reach the unit.
        return new WeightViewHolder(this, view);
    }
}
