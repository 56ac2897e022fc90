// Stand-in for MPAndroidChart, which cannot be had here: the chart description (never drawn here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
