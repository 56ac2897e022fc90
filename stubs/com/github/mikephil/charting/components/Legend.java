// Stand-in for MPAndroidChart, which cannot be had here: the chart legend (never drawn here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
