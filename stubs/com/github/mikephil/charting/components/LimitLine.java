// Stand-in for MPAndroidChart, which cannot be had here: a line marking one value across the chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public class LimitLine {

    private final float mLimit;
    private int mLineColor = Color.RED;
    private float mLineWidth = Utils.convertDpToPixel(1f);

    public LimitLine(float limit) { mLimit = limit; }

    public float getLimit() { return mLimit; }

    public void setLineColor(int color) { mLineColor = color; }

    public int getLineColor() { return mLineColor; }

    /** The width is in dp. */
    public void setLineWidth(float width) { mLineWidth = Utils.convertDpToPixel(width); }

    public float getLineWidth() { return mLineWidth; }
}
