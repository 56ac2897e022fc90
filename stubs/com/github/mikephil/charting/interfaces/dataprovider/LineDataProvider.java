// Stand-in for MPAndroidChart, which cannot be had here: what a line renderer asks of its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {

    Transformer getTransformer(YAxis.AxisDependency axis);

    LineData getLineData();
}
