// Stand-in for MPAndroidChart, which cannot be had here: turns axis and bar values into text.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * The library's default gives String.valueOf, e.g. "12.0", not "12".
 */
public abstract class ValueFormatter {

    /** By default at most one decimal, e.g. "12" or "72.5". */
    public String getFormattedValue(float value) { return new DecimalFormat("0.#").format(value); }
}
