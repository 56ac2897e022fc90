// Stand-in for MPAndroidChart, which cannot be had here: a list of entries and how to draw them.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected final List<T> mEntries;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    /**
     * The library's default data set colour is a light blue, not grey.
     */
    private int mColor = Color.GRAY;
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter = new ValueFormatter() {};
    private Typeface mValueTypeface;
    private float mValueTextSize = Utils.convertDpToPixel(10f);
    private int mValueTextColor = Color.BLACK;

    /** The label is not shown: this chart draws no legend. */
    public DataSet(List<T> entries, String label) { mEntries = entries; }

    @Override
    public int getEntryCount() { return mEntries.size(); }

    @Override
    public T getEntryForIndex(int index) { return mEntries.get(index); }

    /** The entry whose x is nearest, or null when there are none. */
    @Override
    public T getEntryForXValue(float x) {
        T nearest = null;
        for (T e : mEntries) {
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
        }
        return nearest;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    @Override
    public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }

    public void setColor(int color) { mColor = color; }

    @Override
    public int getColor() { return mColor; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    @Override
    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

    @Override
    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }

    @Override
    public Typeface getValueTypeface() { return mValueTypeface; }

    /** The size is in dp. */
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }

    @Override
    public float getValueTextSize() { return mValueTextSize; }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    @Override
    public int getValueTextColor() { return mValueTextColor; }
}
