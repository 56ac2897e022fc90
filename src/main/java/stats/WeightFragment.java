/*
 * Shows a pro user's weight over a chosen period of 7, 30, 90 or 365 days as a line chart, with
 * fasted hours optionally drawn as bars on a second axis, plus the current weight and its change
 * from an earlier record. onCreateView inflates the layout and wires the controls, and
 * onActivityCreated computes the period's start date, posts it to the weight and fasting view
 * models and registers four WeightObserver callbacks. Those callbacks store the latest weight,
 * previous weight, weight records and fasts in fields and then call updateWeightTexts or
 * updateChart. updateChart rebuilds all chart data from those fields, placing every entry by whole
 * days since mStartDate. Users without pro get a blurred placeholder with an upgrade link instead.
 */
package stats;

import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.CombinedChart.DrawOrder;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.FastingViewModel;
import com.torlera.garvavan.persistence.database.WeightViewModel;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import f6.DateTime;
import m5.Converters;
import n2.ActivityRef;
import app.crashreport.ViewModelLocator;
import q5.WeightUnit;
import r5.AppPreferences;
import android.widget.CompoundButton;
import app.garvavan.ui.CombinedRendererBuilder;
import u.SortComparator;

public class WeightFragment extends Fragment {

    public static final int DEFAULT_VALUE;

    /**
     * Start of the displayed period and the x origin of every chart entry; it stays null until the
     * first onActivityCreated, and a non-null value there means the observers are already
     * registered.
     */
    public DateTime mStartDate;

    public CombinedChart mChart;

    public TextView mSelectedPeriodText;

    /**
     * Null until onActivityCreated sets it, and updateChart unboxes it, so updateChart must not
     * run before that point.
     */
    public Boolean mShowFasts;

    /**
     * Filled by the type 2 WeightObserver; updateChart treats null the same as an empty list and
     * clears the chart.
     */
    public List mWeightRecords;

    /**
     * Filled by the type 3 WeightObserver; null only means no bars are built.
     */
    public List mFasts;

    public WeightUnit mWeightUnit;
    public RadioGroup mPeriodGroup;
    public WeightViewModel mWeightViewModel;
    public FastingViewModel mFastViewModel;
    public TextView mCurrentWeightText;
    public TextView mWeightChangeText;
    /**
     * Set by the type 0 observer, and only to non-null values.
     */
    public WeightTracking mLatestWeight;
    /**
     * Set by the type 1 observer only when its record's id differs from mLatestWeight's, so the
     * change text always compares two distinct records.
     */
    public WeightTracking mPreviousWeight;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Maps a period radio button id to its length in days; any other id, including the 30-day
     * button and the -1 RadioGroup returns when nothing is checked, gives 30.
     */
    public static int getPeriodDays(int i) {
        switch (i) {
            case R.id._365DayRB:
                return 365;
            case R.id._7DayRB:
                return 7;
            case R.id._90DayRB:
                return 90;
            default:
                return 30;
        }
    }

    // x is the number of days since the start of the selected period
    public final Entry createEntry(WeightTracking weightTracking) {
        float convertWeight = Converters.convertWeight(weightTracking.getWeight(), this.mWeightUnit);
        // Integer division truncates toward zero, so a record 36 hours after the start gives 36 /
        // 24 = 1 and lands on day 1, and one 30 hours before gives -1; the record itself rides
        // along as the entry's data.
        return new Entry((float) (((weightTracking.getDate().millis - this.mStartDate.millis) / 3600000L) / 24), convertWeight, weightTracking);
    }

    public final void updateChart() {
        // The chart is only assigned in onCreateView for pro users, so for others this method does
        // nothing.
        if (this.mChart != null) {
            int color = ContextCompat.getColor(getContext(), R.color.green);
            this.mChart.setNoDataText(getString(R.string.you_havent_added_any_weight_logs_for_this_period));
            // -1 is the ARGB int for opaque white, used for all text and the weight line.
            this.mChart.setNoDataTextColor(-1);
            this.mChart.getDescription().setEnabled(false);
            this.mChart.setDoubleTapToZoomEnabled(false);
            CombinedChart combinedChart = this.mChart;
            // Bars are drawn first so the weight line stays visible on top of them.
            combinedChart.setDrawOrder(new DrawOrder[]{DrawOrder.BAR, DrawOrder.LINE});
            this.mChart.getLegend().setEnabled(false);
            this.mChart.setOnChartValueSelectedListener(new ActivityRef(28, this));
            YAxis axisLeft = this.mChart.getAxisLeft();
            axisLeft.setTextSize(12.0f);
            axisLeft.setTextColor(-1);
            axisLeft.setAxisLineColor(color);
            axisLeft.setGridColor(color);
            YAxis axisRight = this.mChart.getAxisRight();
            // The right axis carries fasted hours, which cannot be negative, so it starts at zero.
            axisRight.setAxisMinimum(0.0f);
            axisRight.setTextSize(12.0f);
            axisRight.setTextColor(-1);
            axisRight.setAxisLineColor(color);
            axisRight.setDrawGridLines(false);
            XAxis xAxis = this.mChart.getXAxis();
            xAxis.t = false;
            xAxis.C = 3;
            xAxis.setAxisLineColor(color);
            xAxis.setGridColor(color);
            if (this.mShowFasts.booleanValue()) {
                this.mChart.setRenderer(new CombinedRendererBuilder(this.mChart, this.mChart.getAnimator(), this.mChart.getViewPortHandler()));
            }
            // A null or empty record list falls through to setData(null), which makes the chart
            // show the no-data text set above.
            if (this.mWeightRecords != null && !this.mWeightRecords.isEmpty()) {
                CombinedData combinedData = new CombinedData();
                if (this.mShowFasts.booleanValue()) {
                    ArrayList arrayList = new ArrayList();
                    if (this.mFasts != null) {
                        for (Fast fast : (List<Fast>) this.mFasts) {
                            // Bars use the same day arithmetic as createEntry, but from the fast's
                            // start time, with the fasted hours as height and the Fast as the
                            // entry's data.
                            arrayList.add(new BarEntry((float) (((fast.getStartTime().millis - this.mStartDate.millis) / 3600000L) / 24), fast.getFastedHours(), fast));
                        }
                    }
                    BarDataSet barDataSet = new BarDataSet(arrayList);
                    barDataSet.setDrawValues(false);
                    barDataSet.setColor(ContextCompat.getColor(getContext(), R.color.green));
                    barDataSet.y = 0;
                    // Fasted hours use the right axis so their scale is independent of the weights
                    // on the left.
                    barDataSet.setAxisDependency(AxisDependency.RIGHT);
                    BarData barData = new BarData(barDataSet);
                    // The width is in x units, so each bar covers 0.6 of a day.
                    barData.setBarWidth(0.6f);
                    combinedData.k = barData;
                    // Recomputes the data's bounds so getYMax on the next line sees the new bars.
                    combinedData.notifyDataChanged();
                    // Leaves 10% headroom above the tallest bar, so a longest fast of 16 hours
                    // gives an axis maximum of 17.6.
                    this.mChart.getAxisRight().setAxisMaximum(combinedData.getYMax(AxisDependency.RIGHT) * 1.1f);
                } else {
                    // An empty BarData still gives the combined data a bar slot, but draws
                    // nothing.
                    combinedData.k = new BarData();
                    combinedData.notifyDataChanged();
                    this.mChart.getAxisRight().x = false;
                }
                ArrayList arrayList2 = new ArrayList();
                if (!this.mWeightRecords.isEmpty()) {
                    arrayList2.add(createEntry((WeightTracking) this.mWeightRecords.get(0)));
                }
                for (WeightTracking weightTracking : (List<WeightTracking>) this.mWeightRecords) {
                    arrayList2.add(createEntry(weightTracking));
                }
                Collections.sort(arrayList2, new SortComparator(5));
                LineDataSet lineDataSet = new LineDataSet(arrayList2);
                lineDataSet.setDrawValues(false);
                lineDataSet.z = 1;
                lineDataSet.setColor(-1);
                lineDataSet.y = Utils.convertDpToPixel(1.0f);
                if (lineDataSet.mCircleColors == null) {
                    lineDataSet.mCircleColors = new ArrayList();
                }
                lineDataSet.mCircleColors.clear();
                // Every data point circle is drawn white to match the line.
                lineDataSet.mCircleColors.add(Integer.valueOf(-1));
                lineDataSet.v = false;
                lineDataSet.w = false;
                lineDataSet.setAxisDependency(AxisDependency.LEFT);
                combinedData.j = new LineData(lineDataSet);
                // Bounds must be recomputed after the line data is attached, or the chart would
                // scale to the bars alone.
                combinedData.notifyDataChanged();
                // Pads one day on each side, so a 30-day period spans -1 to 31 and points on day 0
                // or day 30 are not clipped at the edge.
                this.mChart.getXAxis().setAxisMaximum((float) (getPeriodDays(this.mPeriodGroup.getCheckedRadioButtonId()) + 1));
                this.mChart.getXAxis().setAxisMinimum(-1.0f);
                ((LineDataSet) combinedData.getLineData().getDataSetByIndex(0)).getEntryForIndex(0).m = -3.0f;
                // A new marker is attached with each rebuild; it shows the weight of a tapped
                // point.
                this.mChart.setMarker(new WeightMarkerView(this, getContext(), this.mChart));
                this.mChart.setData(combinedData);
            } else {
                this.mChart.setData(null);
            }
            // reset scaling and translation so the whole chart fits the screen
            CombinedChart combinedChart2 = this.mChart;
            Matrix matrixBuffer = combinedChart2.t0;
            ViewPortHandler viewPortHandler = combinedChart2.C;
            viewPortHandler.g = 1.0f;
            viewPortHandler.e = 1.0f;
            matrixBuffer.set(viewPortHandler.getMatrixTouch());
            // The handler's shared value buffer is zeroed first, then filled from the touch
            // matrix.
            float[] values = viewPortHandler.n;
            for (int i = 0; i < 9; i++) {
                values[i] = 0.0f;
            }
            matrixBuffer.getValues(values);
            // Android Matrix indices 2 and 5 are the x and y translation and 0 and 4 the x and y
            // scale, so this removes any pan and zoom the user applied.
            values[2] = 0.0f;
            values[5] = 0.0f;
            values[0] = 1.0f;
            values[4] = 1.0f;
            matrixBuffer.setValues(values);
            // Applies the reset matrix, then recomputes offsets and schedules a redraw for the new
            // data.
            viewPortHandler.refresh(matrixBuffer, combinedChart2, false);
            combinedChart2.calculateOffsets();
            combinedChart2.postInvalidate();
            // Clears any limit lines so none carry over from an earlier period.
            this.mChart.getXAxis().getLimitLines().clear();
            this.mChart.setVisibility(View.VISIBLE);
            this.mChart.invalidate();
        }
    }

    public final void updatePeriodText() {
        if (this.mStartDate != null) {
            // Produces a range like "<start> - <today>", both formatted with
            // Converters.formatShort.
            this.mSelectedPeriodText.setText(Converters.formatShort(this.mStartDate).concat(" - ").concat(Converters.formatShort(DateTime.of(Converters.getToday()))));
        }
    }

    public final void updateWeightTexts() {
        // With no latest weight both texts stay unchanged and only getLatestWeight is called on
        // the view model.
        if (this.mLatestWeight != null) {
            Float convertWeight = Converters.convertWeight(this.mLatestWeight.getWeight(), this.mWeightUnit);
            // Locale.US keeps a dot as the decimal separator whatever the device locale; %s is the
            // unit's string form.
            String format = String.format(Locale.US, "%.1f %s", convertWeight, this.mWeightUnit);
            if (!TextUtils.isEmpty(format)) {
                this.mCurrentWeightText.setText(format);
            }
            if (this.mPreviousWeight != null) {
                // Both weights are converted to the same unit before subtracting, so 70.0 now and
                // 71.5 before shows "-1.5" followed by the unit.
                String format2 = String.format(Locale.US, "%.1f %s", Float.valueOf(convertWeight.floatValue() - Converters.convertWeight(this.mPreviousWeight.getWeight(), this.mWeightUnit).floatValue()), this.mWeightUnit);
                if (!TextUtils.isEmpty(format2)) {
                    this.mWeightChangeText.setText(format2);
                    return;
                }
                return;
            }
            WeightViewModel weightViewModel = this.mWeightViewModel;
            // Without a previous weight, the start date is posted to the view model again and the
            // change text is left as it was.
            weightViewModel.startDate.setValue(this.mStartDate);
            return;
        }
        this.mWeightViewModel.getLatestWeight();
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Non-pro users get only the placeholder layout, so none of the views or view models here
        // are set up for them.
        if (AppPreferences.INSTANCE.isPro()) {
            this.mWeightViewModel = (WeightViewModel) ViewModelLocator.of(getActivity()).get(WeightViewModel.class);
            this.mFastViewModel = (FastingViewModel) ViewModelLocator.of(getActivity()).get(FastingViewModel.class);
            // A start date already set means the observers are registered, so only the else
            // branch's redraw is needed for the new views.
            if (this.mStartDate == null) {
                int i = 30;
                if (bundle != null) {
                    // When recreating from saved state, the period comes from the checked radio
                    // button; otherwise it starts at 30 days.
                    i = getPeriodDays(this.mPeriodGroup.getCheckedRadioButtonId());
                    // The show-fasts flag is restored from onSaveInstanceState, defaulting to
                    // true.
                    this.mShowFasts = Boolean.valueOf(bundle.getBoolean("showFasts", true));
                } else {
                    this.mShowFasts = Boolean.valueOf(true);
                }
                // For the default 30-day period the start date is today minus 30 days, matching
                // the chart's x range of -1 to 31.
                this.mStartDate = DateTime.of(Converters.getToday()).minusDays(i).build();
                this.mWeightUnit = WeightUnit.valueOf(AppPreferences.INSTANCE.getWeightUnit());
                WeightViewModel weightViewModel = this.mWeightViewModel;
                // Observers use the activity as lifecycle owner, so they stay tied to the
                // activity's lifecycle rather than the fragment's view.
                weightViewModel.getLatestWeight().observe(getActivity(), new WeightObserver(this, 0));
                WeightViewModel weightViewModel2 = this.mWeightViewModel;
                // The start date is posted before each observer is added, so the queries use the
                // current period.
                weightViewModel2.startDate.setValue(this.mStartDate);
                weightViewModel2.previousWeight.observe(getActivity(), new WeightObserver(this, 1));
                WeightViewModel weightViewModel3 = this.mWeightViewModel;
                weightViewModel3.startDate.setValue(this.mStartDate);
                // Type numbers pick the field each WeightObserver updates: 0 latest weight, 1
                // previous weight, 2 weight records, 3 fasts.
                weightViewModel3.weightRecords.observe(getActivity(), new WeightObserver(this, 2));
                FastingViewModel fastingViewModel = this.mFastViewModel;
                fastingViewModel.startDate.setValue(this.mStartDate);
                fastingViewModel.fasts.observe(getActivity(), new WeightObserver(this, 3));
                ((RadioButton) this.mPeriodGroup.findViewById(this.mPeriodGroup.getCheckedRadioButtonId())).callOnClick();
            } else {
                // Redraws from the cached fields into the newly created views without querying
                // again.
                updatePeriodText();
                updateChart();
                updateWeightTexts();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_stats_weight, viewGroup, false);
        LinearLayout weightLayout = (LinearLayout) inflate.findViewById(R.id.weightLL);
        FrameLayout blurredWeightLayout = (FrameLayout) inflate.findViewById(R.id.blurredWeightFL);
        // Pro users see the live layout; the fields assigned here stay null otherwise.
        if (AppPreferences.INSTANCE.isPro()) {
            weightLayout.setVisibility(View.VISIBLE);
            blurredWeightLayout.setVisibility(View.GONE);
            this.mChart = (CombinedChart) inflate.findViewById(R.id.chartCC);
            this.mSelectedPeriodText = (TextView) inflate.findViewById(R.id.selectedPeriodTV);
            ((CheckBox) inflate.findViewById(R.id.vsFastedTimeCB)).setOnCheckedChangeListener(new ShowFastsListener(this));
            this.mPeriodGroup = (RadioGroup) inflate.findViewById(R.id.weightPeriodsRG);
            RadioButton sevenDaysButton = (RadioButton) inflate.findViewById(R.id._7DayRB);
            RadioButton thirtyDaysButton = (RadioButton) inflate.findViewById(R.id._30DayRB);
            RadioButton ninetyDaysButton = (RadioButton) inflate.findViewById(R.id._90DayRB);
            RadioButton yearButton = (RadioButton) inflate.findViewById(R.id._365DayRB);
            // One listener with type 0 is shared by all four period buttons.
            WeightFragmentClickListener periodClickListener = new WeightFragmentClickListener(this, 0);
            sevenDaysButton.setOnClickListener(periodClickListener);
            thirtyDaysButton.setOnClickListener(periodClickListener);
            ninetyDaysButton.setOnClickListener(periodClickListener);
            yearButton.setOnClickListener(periodClickListener);
            ((TextView) inflate.findViewById(R.id.showWeightHistoryTV)).setOnClickListener(new WeightFragmentClickListener(this, 1));
            this.mCurrentWeightText = (TextView) inflate.findViewById(R.id.currentWeightTV);
            this.mWeightChangeText = (TextView) inflate.findViewById(R.id.weightChangeTV);
        } else {
            weightLayout.setVisibility(View.GONE);
            blurredWeightLayout.setVisibility(View.VISIBLE);
            ((TextView) inflate.findViewById(R.id.upgradeToProTV)).setOnClickListener(new WeightFragmentClickListener(this, 2));
        }
        return inflate;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // The flag is only saved once onActivityCreated has set it.
        if (AppPreferences.INSTANCE.isPro() && this.mShowFasts != null) {
            bundle.putBoolean("showFasts", this.mShowFasts.booleanValue());
        }
    }

    /** Shows or hides the fasts on the weight chart (moved here from ReminderCheckedListener). */
    public static final class ShowFastsListener implements CompoundButton.OnCheckedChangeListener {
        public final Object owner;

        public ShowFastsListener(final Object owner) {
            this.owner = owner;
        }

        @Override
        public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
                final WeightFragment fragment = (WeightFragment) owner;
                fragment.showFasts = isChecked;

                if (fragment.range != null) {
                    fragment.weightViewModel.rangeTrigger.k(fragment.range);

                    if (fragment.showFasts) {
                        fragment.fastViewModel.weightTrigger.k(fragment.range);
                    }

                    fragment.updateRangeText();
                }
        }
    }
}
