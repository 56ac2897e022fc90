// Stand-in for MPAndroidChart, which cannot be had here: an axis range, its label values and its lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    public float[] mEntries = new float[0];
    public int mEntryCount;

    private ValueFormatter mValueFormatter = new ValueFormatter() {};
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mGranularity;
    private boolean mCustomMin;
    private boolean mCustomMax;
    private float mAxisMinimum;
    private float mAxisMaximum;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

    public void setGridColor(int color) { mGridColor = color; }

    public int getGridColor() { return mGridColor; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public int getAxisLineColor() { return mAxisLineColor; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    /** Between 2 and 25 labels. */
    public void setLabelCount(int count) { mLabelCount = Math.max(2, Math.min(25, count)); }

    /** With force, exactly that many labels spread evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        mForceLabels = force;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) { mGranularity = granularity; }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMaximum() { mCustomMax = false; }

    public float getAxisMinimum() { return mAxisMinimum; }

    public float getAxisMaximum() { return mAxisMaximum; }

    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }

    public void removeAllLimitLines() { mLimitLines.clear(); }

    public List<LimitLine> getLimitLines() { return mLimitLines; }

    /**
     * An index outside the entries throws here, while MPAndroidChart returns an empty string.
     */
    public String getFormattedLabel(int index) { return mValueFormatter.getFormattedValue(mEntries[index]); }

    /**
     * Takes the data range where no minimum or maximum is set, widened on each side by space times
     * the range, then picks the label values: multiples of a round step (1, 2 or 5 times a power
     * of ten) that gives about the wanted label count.
     */
    public void calculate(float dataMin, float dataMax, float space) {
        if (dataMin == dataMax) {
            dataMin -= 1f;
            dataMax += 1f;
        }
        float range = dataMax - dataMin;
        if (!mCustomMin) mAxisMinimum = dataMin - range * space;
        if (!mCustomMax) mAxisMaximum = dataMax + range * space;
        range = mAxisMaximum - mAxisMinimum;
        if (mForceLabels) {
            mEntryCount = mLabelCount;
            mEntries = new float[mEntryCount];
            for (int i = 0; i < mEntryCount; i++) mEntries[i] = mAxisMinimum + i * range / (mLabelCount - 1);
            return;
        }
        double raw = range / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        // Only steps of 1, 2 or 5 times a power of ten are used here, while MPAndroidChart also
        // keeps steps of 3 or 4 times one.
        double step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude;
        step = Math.max(step, mGranularity);
        double first = Math.ceil(mAxisMinimum / step);
        mEntryCount = range > 0 ? Math.max(0, (int) (Math.floor(mAxisMaximum / step) - first) + 1) : 0;
        mEntries = new float[mEntryCount];
        for (int i = 0; i < mEntryCount; i++) mEntries[i] = (float) ((first + i) * step);
    }
}
