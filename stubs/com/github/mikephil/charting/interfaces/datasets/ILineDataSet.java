// Stand-in for MPAndroidChart, which cannot be had here: a line data set as renderers see it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();
}
