// Stand-in for MPAndroidChart, which cannot be had here: a marker drawn from an inflated layout.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker {

    private Chart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart chart) { mChart = chart; }

    public Chart getChartView() { return mChart; }

    @Override
    public MPPointF getOffset() { return new MPPointF(0f, 0f); }

    /** Subclasses set their views first; this lays the marker out at its new size. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws at the point moved by getOffset(), kept inside the chart view. */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        float x = posX + offset.x, y = posY + offset.y;
        if (mChart != null) {
            x = Math.max(0f, Math.min(x, mChart.getWidth() - getWidth()));
            y = Math.max(0f, Math.min(y, mChart.getHeight() - getHeight()));
        }
        canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restore();
    }
}
