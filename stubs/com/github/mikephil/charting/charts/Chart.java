// Stand-in for MPAndroidChart, which cannot be had here: the base type of chart views.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here, while MPAndroidChart's Chart is a generic ViewGroup.
 */
public abstract class Chart extends View {

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
}
