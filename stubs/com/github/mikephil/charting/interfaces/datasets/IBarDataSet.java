// Stand-in for MPAndroidChart, which cannot be had here: a bar data set as renderers see it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    int getBarShadowColor();
}
