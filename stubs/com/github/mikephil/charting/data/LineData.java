// Stand-in for MPAndroidChart, which cannot be had here: line data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;

public class LineData extends ChartData<ILineDataSet> {

    /**
     * Only the varargs form exists here; the library also takes a List.
     */
    public LineData(ILineDataSet... dataSets) { super(Arrays.asList(dataSets)); }
}
