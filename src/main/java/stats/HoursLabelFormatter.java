package stats;

import chart.ValueFormatter;

public final class HoursLabelFormatter extends ValueFormatter {
    public final int threshold;
    public final float[] previousValue;

    public HoursLabelFormatter(int threshold, float[] previousValue) {
        this.threshold = threshold;
        this.previousValue = previousValue;
    }

    // Labels only the first value that reaches the threshold after a lower one.
    @Override
    public final String getFormattedValue(float value) {
        int n = threshold;
        float[] prev = previousValue;
        // Threshold 16 with values 14, 17, 18 gives "", "16 HRS", "": only the step up from below
        // gets a label.
        String label = n > prev[0] && value >= n ? n + " HRS" : "";
        prev[0] = value;
        return label;
    }
}
