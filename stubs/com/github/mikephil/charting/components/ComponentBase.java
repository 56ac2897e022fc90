// Stand-in for MPAndroidChart, which cannot be had here: settings shared by the parts of a chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public boolean isEnabled() { return mEnabled; }

    /** The size is in dp. */
    public void setTextSize(float size) { mTextSize = Utils.convertDpToPixel(size); }

    public float getTextSize() { return mTextSize; }

    public void setTextColor(int color) { mTextColor = color; }

    public int getTextColor() { return mTextColor; }
}
