// Stand-in for MPAndroidChart, which cannot be had here: bar data sets and their bar width.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

public class BarData extends ChartData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) { super(Arrays.asList(dataSets)); }

    /** The width is in x units. */
    public void setBarWidth(float width) { mBarWidth = width; }

    public float getBarWidth() { return mBarWidth; }
}
