// Stand-in for MPAndroidChart, which cannot be had here: what renderers read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    T getEntryForXValue(float x);

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    boolean isDrawValuesEnabled();

    ValueFormatter getValueFormatter();

    Typeface getValueTypeface();

    float getValueTextSize();

    int getValueTextColor();
}
