// Stand-in for MPAndroidChart, which cannot be had here: a set of bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private int mBarShadowColor = Color.LTGRAY;
    // Kept for the caller; selected bars get no highlight of their own here, only the marker.
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }

    @Override
    public int getBarShadowColor() { return mBarShadowColor; }

    public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
}
