/*
 * Shows a weight-statistics screen to pro users and an upgrade prompt to everyone else. For pro
 * users, weight records form a white line on the left axis, and ended fasts can be shown as green
 * bars on the right axis. Both are placed by whole days since the start of the selected period.
 * Observers registered once in onViewStateRestored store the records, the fasts and the latest and
 * period-first weights in fields, then call renderStats or updateWeightTrends to redraw. The
 * period radio buttons and the fasts checkbox reset the period start through
 * updateSelectedDateTime, pass it to the view models in updatePeriodData, and refresh the shown
 * date range.
 */
package com.torlera.garvavan.view.stats;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.FastViewModel;
import com.torlera.garvavan.persistence.database.WeightTrackingViewModel;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.GoogleAnalyticsUserProperties;
import com.torlera.garvavan.persistence.entity.WeightPeriod;
import com.torlera.garvavan.persistence.entity.WeightTracking;
import com.torlera.garvavan.persistence.entity.WeightUnit;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.UpgradeToPro;
import com.torlera.garvavan.view.custom.FastCombinedChartRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class WeightFragment extends Fragment {

    /**
     * Stays null until onViewStateRestored or the checkbox sets it. It decides whether fast bars
     * are generated, given a right-axis maximum and drawn with the custom renderer.
     */
    private Boolean showFasts;
    private TextView selectedPeriodTV;
    /**
     * Start of the selected period: midnight, device time zone, N days back. It is the x = 0
     * origin for every chart entry, and being non-null marks this instance as already set up.
     */
    private DateTime selectedDateTime;
    private List<Fast> fasts;
    private List<WeightTracking> weightTrackings;

    private FastViewModel fastViewModel;
    private WeightTrackingViewModel weightTrackingViewModel;

    private TextView currentWeightTV;
    private TextView weightChangeTV;
    private WeightUnit weightUnit;
    /**
     * Latest saved record. Weight change is measured against it, and a period-first record with
     * the same id is ignored.
     */
    private WeightTracking currentWeightTracking;
    private WeightTracking firstWeightTrackingForPeriod;
    private RadioGroup weightPeriodsRG;
    private CombinedChart chartCC;

    static WeightFragment newInstance() {
        return new WeightFragment();
    }

    /**
     * Inflates the layout and wires listeners only for the branch that is shown. In the upgrade
     * branch the chart, text and radio-group fields stay null, and renderStats relies on the null
     * chart to do nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_weight, container, false);
        LinearLayout weightLL = view.findViewById(R.id.weightLL);
        FrameLayout blurredFL = view.findViewById(R.id.blurredWeightFL);

        if (PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            // Normal view
            weightLL.setVisibility(View.VISIBLE);
            blurredFL.setVisibility(View.GONE);

            chartCC = view.findViewById(R.id.chartCC);
            selectedPeriodTV = view.findViewById(R.id.selectedPeriodTV);

            // Toggling stores the new flag before reloading the period, so the next render uses
            // it.
            CheckBox vsFastedTimeCB = view.findViewById(R.id.vsFastedTimeCB);
            vsFastedTimeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    showFasts = isChecked;
                    updatePeriodData();
                }
            });

            weightPeriodsRG = view.findViewById(R.id.weightPeriodsRG);
            RadioButton _7dayRB = view.findViewById(R.id._7DayRB);
            RadioButton _30dayRB = view.findViewById(R.id._30DayRB);
            RadioButton _90dayRB = view.findViewById(R.id._90DayRB);
            RadioButton _365dayRB = view.findViewById(R.id._365DayRB);
            // One listener serves all four buttons. The clicked button's id gives the day count,
            // which resets the period start before the data is reloaded.
            View.OnClickListener periodRBClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int dayPeriod = getSelectedDayPeriod(view.getId());
                    updateSelectedDateTime(dayPeriod);
                    updatePeriodData();
                }
            };
            _7dayRB.setOnClickListener(periodRBClickListener);
            _30dayRB.setOnClickListener(periodRBClickListener);
            _90dayRB.setOnClickListener(periodRBClickListener);
            _365dayRB.setOnClickListener(periodRBClickListener);

            TextView showWeightHistoryTV = view.findViewById(R.id.showWeightHistoryTV);
            showWeightHistoryTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(
                            new Intent(getContext(), AllWeightTracking.class)
                    );
                }
            });

            currentWeightTV = view.findViewById(R.id.currentWeightTV);
            weightChangeTV = view.findViewById(R.id.weightChangeTV);
        } else {
            // Upgrade to pro view
            weightLL.setVisibility(View.GONE);
            blurredFL.setVisibility(View.VISIBLE);

            TextView upgradeToProTV = view.findViewById(R.id.upgradeToProTV);
            upgradeToProTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(
                            new Intent(getContext(), UpgradeToPro.class)
                    );
                }
            });
        }

        return view;
    }

    /**
     * Runs after onCreateView, so weightPeriodsRG and the other views exist here. By this point
     * the radio group has also restored its own checked button.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            // Get view models.
            weightTrackingViewModel = ViewModelProviders.of(getActivity())
                    .get(WeightTrackingViewModel.class);
            fastViewModel = ViewModelProviders.of(getActivity())
                    .get(FastViewModel.class);

            // A null selectedDateTime means this instance has never been set up, so the observers
            // are registered only once. They observe with this fragment as owner, so they outlive
            // its view and end with it. A retained instance takes the else branch and just redraws
            // from the fields it kept.
            if (selectedDateTime == null) {
                int dayPeriod;
                // On recreation the period comes from the restored radio button and the flag from
                // the saved bundle, defaulting to true. On first creation the default is 30 days
                // with fasts shown.
                if (savedInstanceState != null) {
                    dayPeriod = getSelectedDayPeriod(weightPeriodsRG.getCheckedRadioButtonId());
                    showFasts = savedInstanceState.getBoolean("showFasts", true);
                } else {
                    dayPeriod = WeightPeriod.THIRTY_DAY.getDay();
                    showFasts = true;
                }

                updateSelectedDateTime(dayPeriod);

                String weightUnitStr = PreferencesService.INSTANCE.getWeightUnit();
                weightUnit = WeightUnit.valueOf(weightUnitStr);

                // A null latest record is skipped, so the trends keep their last values instead of
                // being cleared.
                weightTrackingViewModel.getLatestSavedWeightTracking()
                        .observe(this, new Observer<WeightTracking>() {
                            @Override
                            public void onChanged(WeightTracking weightTracking) {
                                if (weightTracking != null) {
                                    currentWeightTracking = weightTracking;
                                    updateWeightTrends();
                                }
                            }
                        });

                // A record is accepted only once the current weight is known and the two ids
                // differ. If the earliest record in the period is the latest one, no change is
                // shown.
                weightTrackingViewModel.getFirstWeightTrackingFor(selectedDateTime)
                        .observe(this, new Observer<WeightTracking>() {
                            @Override
                            public void onChanged(WeightTracking weightTracking) {
                                if (weightTracking != null &&
                                        currentWeightTracking != null &&
                                        !weightTracking.getId()
                                                .equals(currentWeightTracking.getId())) {
                                    firstWeightTrackingForPeriod = weightTracking;
                                    updateWeightTrends();
                                }
                            }
                        });

                // Fetch and observe the weight trackings for the period.
                weightTrackingViewModel.getWeightTrackingBetween(selectedDateTime)
                        .observe(this,
                                new Observer<List<WeightTracking>>() {
                                    @Override
                                    public void onChanged(final List<WeightTracking> weightTrackings) {
                                        WeightFragment.this.weightTrackings = weightTrackings;
                                        // The list must not be null, because isEmpty is called on
                                        // it. An empty list still reaches renderStats, which then
                                        // clears the chart.
                                        if (!weightTrackings.isEmpty()) {
                                            FirebaseAnalytics analytics =
                                                    FirebaseAnalytics.getInstance(getContext());
                                            analytics.setUserProperty(
                                                    GoogleAnalyticsUserProperties.HAS_WEIGHT_RECORDS.getName(),
                                                    "true"
                                            );
                                        }
                                        renderStats();
                                    }
                                });

                // Fetch and observe the fasts for the period.
                fastViewModel.getEndedFastsForPeriod(selectedDateTime)
                        .observe(this, new Observer<List<Fast>>() {
                            @Override
                            public void onChanged(final List<Fast> fasts) {
                                WeightFragment.this.fasts = fasts;
                                renderStats();
                            }
                        });

                // Select the checked period.
                ((RadioButton) weightPeriodsRG.findViewById(weightPeriodsRG.getCheckedRadioButtonId()))
                        .callOnClick();
            } else {
                // Update view and restart graph rendering.
                updatePeriod();
                renderStats();
                updateWeightTrends();
            }
        }
    }

    /**
     * The flag is written only when it has been set. A missing key is read back as true in
     * onViewStateRestored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            if (showFasts != null) {
                outState.putBoolean("showFasts", this.showFasts);
            }
        }
    }

    /**
     * Maps a radio-button id to its day count. The default also catches unknown ids, such as -1
     * when no button is checked, and returns the 30-day period.
     */
    private int getSelectedDayPeriod(int rbId) {
        switch (rbId) {
            case R.id._365DayRB:
                return WeightPeriod.ONE_YEAR.getDay();

            case R.id._90DayRB:
                return WeightPeriod.NINETY_DAY.getDay();

            case R.id._7DayRB:
                return WeightPeriod.SEVEN_DAY.getDay();

            case R.id._30DayRB:
            default:
                return WeightPeriod.THIRTY_DAY.getDay();
        }
    }

    /**
     * Example: with period 7, run at 15:40, the start becomes midnight seven days earlier. The
     * current day is therefore partial, and the range covers up to eight calendar dates.
     */
    private void updateSelectedDateTime(int period) {
        selectedDateTime = DateTime.now(FastUtils.getDeviceTimezone())
                .minusDays(period)
                .withTimeAtStartOfDay();
    }

    /**
     * Does nothing before the period start is known, for example on a checkbox change fired before
     * setup. Fasts are requested only while they are shown.
     */
    private void updatePeriodData() {
        if (selectedDateTime != null) {
            weightTrackingViewModel.getWeightTrackingBetween(selectedDateTime);
            if (showFasts) {
                fastViewModel.getEndedFastsForPeriod(selectedDateTime);
            }
            updatePeriod();
        }
    }

    /**
     * The label runs from the period start to today, each formatted by
     * FastUtils.getDoMAndYearFromDateTime and joined by " - ".
     */
    private void updatePeriod() {
        if (selectedDateTime != null) {
            String startDate = FastUtils.getDoMAndYearFromDateTime(selectedDateTime);
            String endDate = FastUtils.getDoMAndYearFromDateTime(
                    DateTime.now(FastUtils.getDeviceTimezone())
            );
            selectedPeriodTV.setText(startDate.concat(" - ").concat(endDate));
        }
    }

    /**
     * Both weights are converted from grams to the chosen unit before subtracting. For example,
     * current 70.0 and first 72.5 give "-2.5" followed by the unit. When a value is missing, the
     * matching view-model getter is called again instead of the text being updated.
     */
    private void updateWeightTrends() {
        if (currentWeightTracking != null) {
            Float currentWeight = FastUtils.convertGramsToSelectedUnit(
                    currentWeightTracking.getWeight(), weightUnit);
            String text = String.format(Locale.US, "%.1f %s", currentWeight, weightUnit);
            if (!TextUtils.isEmpty(text)) {
                currentWeightTV.setText(text);
            }

            if (firstWeightTrackingForPeriod != null) {
                Float firstWeight = FastUtils.convertGramsToSelectedUnit(
                        firstWeightTrackingForPeriod.getWeight(), weightUnit);

                float weightDiff = currentWeight - firstWeight;
                text = String.format(Locale.US,
                        "%.1f %s", weightDiff, weightUnit);
                if (!TextUtils.isEmpty(text)) {
                    weightChangeTV.setText(text);
                }
            } else {
                weightTrackingViewModel.getFirstWeightTrackingFor(selectedDateTime);
            }
        } else {
            weightTrackingViewModel.getLatestSavedWeightTracking();
        }
    }

    /**
     * Runs on every data change. It reapplies the chart setup, then builds bar data (real or
     * empty) and line data into one CombinedData. With no records, null data makes the chart show
     * its no-data text.
     */
    private void renderStats() {
        if (chartCC != null) {
            setupChart();

            if (weightTrackings != null && !weightTrackings.isEmpty()) {
                CombinedData data = new CombinedData();

                // When fasts are hidden, an empty BarData is still set, so the marker's getBarData
                // call has a data object to query.
                if (showFasts) {
                    data.setData(generateBarData());

                    // Leaves 10% headroom above the tallest fast. For example, a 16-hour maximum
                    // sets the right axis to 17.6.
                    float barMax =
                            data.getYMax(YAxis.AxisDependency.RIGHT) * 1.1f;
                    chartCC.getAxisRight().setAxisMaximum(barMax);
                } else {
                    data.setData(new BarData());
                    chartCC.getAxisRight().resetAxisMaximum();
                }

                data.setData(generateLineData());

                // The x range is padded by one day on each side. For the 30-day period it spans -1
                // to 31, so entries at day 0 and at the partial day 30 stay inside the frame.
                int dayPeriod = getSelectedDayPeriod(weightPeriodsRG.getCheckedRadioButtonId());
                chartCC.getXAxis().setAxisMaximum(dayPeriod + 1);
                chartCC.getXAxis().setAxisMinimum(-1f);

                ILineDataSet lineDataSet = data.getLineData()
                        .getDataSetByIndex(0);
                // After sorting, the entry at index 0 is moved to x = -3, left of the -1 minimum,
                // so the line enters from the chart edge. When the first record is also the
                // earliest, its duplicate still marks the real point.
                lineDataSet.getEntryForIndex(0).setX(-3);

                // A new marker is built for each render with data. It reads chartCC directly, so
                // it always reflects the chart's current data.
                WeightMarker markerView =
                        new WeightMarker(getContext(), chartCC, R.layout.maker_weight);
                chartCC.setMarker(markerView);

                chartCC.setData(data);
            } else {
                chartCC.setData(null);
            }

            chartCC.fitScreen();
            chartCC.getXAxis().removeAllLimitLines();
            chartCC.setVisibility(View.VISIBLE);
            chartCC.invalidate();
        }
    }

    /**
     * Inner class, so it can use chartCC and weightUnit from the fragment to build its label.
     */
    class WeightMarker extends MarkerView {

        private TextView weightMakerTV;

        public WeightMarker(Context context, Chart chartView, int layoutResource) {
            super(context, layoutResource);

            setChartView(chartView);
            weightMakerTV = findViewById(R.id.weightMakerTV);
        }

        // callbacks every time the MarkerView is redrawn
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Both data sets are looked up for the highlight. An entry is kept only if its x
            // matches exactly, so a weight and a fast on the same day appear together, and a
            // nearby entry on another day is dropped.
            Entry weightEntry = chartCC.getLineData().getEntryForHighlight(highlight);
            if (weightEntry.getX() != highlight.getX()) {
                weightEntry = null;
            }
            Entry fastEntry = chartCC.getBarData().getEntryForHighlight(highlight);
            if (fastEntry != null && fastEntry.getX() != highlight.getX()) {
                fastEntry = null;
            }

            // Example label: "<date> • 71.3 <unit> • 16.0 HRS FAST". Without a weight entry the
            // fast's start date comes first. With neither entry the text is left as it was.
            StringBuilder weightSpanStr = new StringBuilder();

            if (weightEntry != null) {
                WeightTracking weightTracking = (WeightTracking) weightEntry.getData();
                String date = FastUtils.getDoMAndYearFromDateTime(weightTracking.getDate());
                String weight = String.format(Locale.US, "%.1f",
                        FastUtils.convertGramsToSelectedUnit(
                                weightTracking.getWeight().floatValue(), weightUnit));

                weightSpanStr.append(date);
                weightSpanStr.append(" \u2022\u00a0");
                weightSpanStr.append(weight);
                weightSpanStr.append(" ");
                weightSpanStr.append(weightUnit);
            }

            if (fastEntry != null) {
                Fast fast = (Fast) fastEntry.getData();

                if (weightEntry != null) {
                    weightSpanStr.append(" \u2022 ");
                } else {
                    weightSpanStr.append(
                            FastUtils.getDoMAndYearFromDateTime(fast.getStartTime()));
                    weightSpanStr.append(" \u2022 ");
                }

                weightSpanStr.append(String.format(Locale.US, "%.1f", fast.getFastedHours()));
                weightSpanStr.append(" HRS FAST");
            }

            if (weightSpanStr.length() > 0) {
                weightMakerTV.setText(weightSpanStr.toString());
            }

            super.refreshContent(e, highlight);
        }

        /**
         * Moves the marker left by half its width so it is centred on the point, and down by a
         * fifth of its height. Integer division drops fractions.
         */
        @Override
        public MPPointF getOffset() {
            return new MPPointF(-(getWidth() / 2), getHeight() / 5);
        }
    }

    /**
     * Called before each render. It resets styling, the no-data text and the selection listener,
     * and installs FastCombinedChartRenderer only while fasts are shown.
     */
    private void setupChart() {
        int green = ContextCompat.getColor(getContext(), R.color.green);

        chartCC.setNoDataText(getString(R.string.you_havent_added_any_weight_logs_for_this_period));
        chartCC.setNoDataTextColor(Color.WHITE);

        chartCC.getDescription().setEnabled(false);
        chartCC.setDoubleTapToZoomEnabled(false);

        // Bars are drawn first, so the weight line is painted over them.
        chartCC.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR,
                CombinedChart.DrawOrder.LINE,
        });

        chartCC.getLegend().setEnabled(false);

        // Selecting a value replaces any previous vertical marker line with one at that entry's x.
        // renderStats also clears these lines after each redraw.
        chartCC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                chartCC.getXAxis().removeAllLimitLines();

                LimitLine limitLine = new LimitLine(e.getX());
                limitLine.setLineColor(ContextCompat.getColor(getContext(), R.color.darkBlue));
                limitLine.setLineWidth(1f);

                chartCC.getXAxis().addLimitLine(limitLine);
            }

            @Override
            public void onNothingSelected() {
                chartCC.getXAxis().removeAllLimitLines();
            }
        });

        YAxis leftAxis = chartCC.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisLineColor(green);
        leftAxis.setGridColor(green);

        YAxis rightAxis = chartCC.getAxisRight();
        // Fast hours are never negative, so the right axis is anchored at zero.
        rightAxis.setAxisMinimum(0);
        rightAxis.setTextSize(12f);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setAxisLineColor(green);
        rightAxis.setDrawGridLines(false);

        XAxis xAxis = chartCC.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisLineColor(green);
        xAxis.setGridColor(green);

        if (showFasts) {
            chartCC.setRenderer(new FastCombinedChartRenderer(
                    chartCC, chartCC.getAnimator(), chartCC.getViewPortHandler()));
        }
    }

    /**
     * Adds the first record twice: one copy later moves to x = -3 in renderStats, and the other
     * keeps its real position. Entries are sorted by x because the line joins points in list
     * order.
     */
    private LineData generateLineData() {
        List<Entry> entries = new ArrayList<>();
        if (!weightTrackings.isEmpty()) {
            // Add start of chart, just so the line starts at the very beginning.
            entries.add(
                    getWeightEntry(weightTrackings.get(0))
            );
        }

        for (WeightTracking tracking : weightTrackings) {
            entries.add(getWeightEntry(tracking));
        }

        // Sort the list by X order so we don't get crossed lines.
        Collections.sort(entries, new EntryXComparator());
        LineDataSet weightSet = new LineDataSet(entries, null);
        weightSet.setDrawValues(false);
        weightSet.setMode(LineDataSet.Mode.LINEAR);
        weightSet.setColor(Color.WHITE);
        weightSet.setLineWidth(1f);
        weightSet.setCircleColor(Color.WHITE);
        weightSet.setDrawHighlightIndicators(false);
        weightSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        return new LineData(weightSet);
    }

    /**
     * Each ended fast becomes a bar at the day its start time falls on, with its fasted hours as
     * height. The Fast object is attached so the marker can read it. A null list gives an empty
     * set.
     */
    private BarData generateBarData() {
        List<BarEntry> entries = new ArrayList<>();
        if (fasts != null) {
            for (Fast fast : fasts) {
                long startTimeMillis = fast.getStartTime().getMillis();

                entries.add(new BarEntry(
                        getNormalizedXValue(startTimeMillis),
                        fast.getFastedHours(),
                        fast
                ));
            }
        }

        BarDataSet fastSet = new BarDataSet(entries, null);
        fastSet.setDrawValues(false);
        fastSet.setColor(ContextCompat.getColor(getContext(), R.color.green));
        fastSet.setHighLightAlpha(0);
        fastSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        BarData barData = new BarData(fastSet);
        // A 0.6 bar width leaves a gap between bars one day apart on the x axis.
        barData.setBarWidth(0.6f);

        return barData;
    }

    private Entry getWeightEntry(WeightTracking weightTracking) {
        float weight = FastUtils.convertGramsToSelectedUnit(weightTracking.getWeight(), weightUnit);
        return new Entry(
                getNormalizedXValue(weightTracking.getDate().getMillis()),
                weight,
                weightTracking
        );
    }

    /**
     * Counts whole days from the period start, truncating toward zero. For example, 30 days and 5
     * hours (725 hours) gives 30. A time 10 hours before the start also gives 0, because -10 / 24
     * truncates to 0.
     */
    private long getNormalizedXValue(long timeMillis) {
        long diff = timeMillis - selectedDateTime.getMillis();
        long diffHours = diff / FastConstants.MILLIS_IN_AN_HOUR;
        long diffDays = diffHours / FastConstants.HOURS_IN_A_DAY;
        return diffDays;
    }
}
