// Stand-in for MPAndroidChart, which cannot be had here: one bar value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y, Object data) { super(x, y, data); }
}
