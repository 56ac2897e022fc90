// Stand-in for MPAndroidChart, which cannot be had here: draws bar and line data through one renderer each.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CombinedChartRenderer extends DataRenderer {

    protected List<DataRenderer> mRenderers = new ArrayList<>();
    protected WeakReference<Chart> mChart;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = new WeakReference<>(chart);
        createRenderers();
    }

    /** Fills mRenderers in the chart's draw order, one for each kind of data the chart holds. */
    public void createRenderers() {
        mRenderers.clear();
        CombinedChart chart = (CombinedChart) mChart.get();
        if (chart == null) return;
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {
            // Only bar and line data get a renderer here; the library also renders bubble, candle
            // and scatter data.
            if (order == CombinedChart.DrawOrder.BAR && chart.getBarData() != null) {
                mRenderers.add(new BarChartRenderer(chart, mAnimator, mViewPortHandler));
            } else if (order == CombinedChart.DrawOrder.LINE && chart.getLineData() != null) {
                mRenderers.add(new LineChartRenderer(chart, mAnimator, mViewPortHandler));
            }
        }
    }

    /** New data may bring other kinds, so the renderers are made anew. */
    @Override
    public void initBuffers() {
        // The library's initBuffers only passes the call on, and CombinedChart.setData rebuilds
        // the renderers; here initBuffers rebuilds them itself.
        createRenderers();
        for (DataRenderer r : mRenderers) r.initBuffers();
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer r : mRenderers) r.drawData(c);
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer r : mRenderers) r.drawValues(c);
    }
}
