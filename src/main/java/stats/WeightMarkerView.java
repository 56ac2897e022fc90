/*
 * A popup marker for the weight chart, positioned relative to the selected point, holding a text
 * view for the weight and a reference to the fragment that created it.
 */
package stats;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.utils.MPPointF;
import com.torlera.garvavan.R;

public final class WeightMarkerView extends MarkerView {

    public final TextView weightText;

    public final WeightFragment fragment;

    public WeightMarkerView(WeightFragment weightFragment, Context context, CombinedChart combinedChart) {
        super(context);
        this.fragment = weightFragment;
        setChartView(combinedChart);
        this.weightText = (TextView) findViewById(R.id.weightMakerTV);
    }

    @Override
    public final MPPointF getOffset() {
        // Centers the marker horizontally over the point and shifts it down by a fifth of its
        // height, so a 200 by 100 pixel marker gets an offset of (-100, 20).
        return new MPPointF(-(getWidth() / 2), getHeight() / 5);
    }
}
