/*
 * Formats chart axis values. Mode 0 casts the value to an index into the owning fragment's
 * chartLabels and returns that label, or an empty string for null. Any other mode prints one
 * decimal in US format.
 */
package stats;

import chart.ValueFormatter;

import java.util.Locale;

public final class AxisLabelFormatter extends ValueFormatter {

    public final int mode;
    public final StatsSummaryFragment owner;

    public AxisLabelFormatter(StatsSummaryFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final String getFormattedValue(float value) {
        switch (mode) {
            case 0: {
                String label = owner.chartLabels[(int) value];
                return label == null ? "" : label;
            }
            default:
                return String.format(Locale.US, "%.1f", value);
        }
    }
}
