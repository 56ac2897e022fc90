/*
 * Fills the stats summary chart and its text fields from values computed elsewhere and handed to
 * the constructor. run builds a flat threshold line from the stored threshold hours and one bar
 * per non-null slot of the owner's fasts array, combines them into one data object and sets it on
 * the owner's chart. It then writes the completed count, total hours and remainingHours as text.
 * Every view it touches belongs to the StatsSummaryFragment given at construction, so it must run
 * on the main thread.
 */
package stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;

import handlers.ActivityRef;
import settings.AppPreferences;
import app.garvavan.ui.CombinedRendererBuilder;
import ui.LeftAxisRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ChartUpdater implements Runnable {
    public final float hours;
    public final StatsSummaryFragment owner;
    public final float remainingHours;
    public final int totalCount;
    public final FastType fastType;
    public final int completedCount;

    @Override
    public final void run() {
        // Unboxing throws NullPointerException if getThresholdHours returns null; the value feeds
        // both the HoursLabelFormatter and the height of the threshold line.
        final Integer thresholdHours = AppPreferences.INSTANCE.getThresholdHours();
        int threshold = thresholdHours;
        StatsSummaryFragment view = this.owner;
        view.chart.getDescription().a = false;
        // Drag, scale, pinch and double-tap zoom are turned off so the chart cannot be moved or
        // zoomed by touch.
        view.chart.setDragEnabled(false);
        view.chart.setScaleEnabled(false);
        view.chart.setPinchZoom(false);
        view.chart.setDoubleTapToZoomEnabled(false);
        view.chart.setOnChartValueSelectedListener(new ActivityRef(27, view));
        view.chart.getLegend().a = false;
        view.chart.setDrawOrder(new l1.d_2[]{l1.d_2.LINE, l1.d_2.BAR});
        m1.j_2 yLeftAxis = view.chart.getAxisLeft();
        yLeftAxis.i = 0;
        yLeftAxis.a(12.0f);
        yLeftAxis.f = new HoursLabelFormatter(threshold, new float[] { 0.0f });
        yLeftAxis.f(0.0f);
        yLeftAxis.r = false;
        yLeftAxis.n = 25;
        yLeftAxis.q = false;
        m1.j_2 yRightAxis = view.chart.getAxisRight();
        yRightAxis.a = false;
        yRightAxis.r = false;
        m1.i_2 xAxis = view.chart.getXAxis();
        xAxis.i = 0;
        xAxis.C = 2;
        // i starts at -1 and is reused as the first x of the threshold loop, so that loop adds 12
        // points.
        int i = -1;
        xAxis.e = -1;
        FastType fastType = this.fastType;
        // DEFAULT passes 12.0f to xAxis.a; any other type passes 10.0f.
        if(FastType.DEFAULT.equals(fastType)) {
            xAxis.a(12.0f);
        }
        else {
            xAxis.a(10.0f);
        }
        // AxisLabelFormatter kind 0 labels the x axis here and kind 1 labels the bar values below;
        // both read the owner fragment.
        xAxis.f = new AxisLabelFormatter(view, 0);
        xAxis.o = 1.0f;
        xAxis.p = true;
        xAxis.n = 10;
        xAxis.q = false;
        xAxis.f(-0.5f);
        xAxis.e(9.5f);
        xAxis.r = false;
        CombinedChart barChart = view.chart;
        LeftAxisRenderer renderer = new LeftAxisRenderer(barChart.getViewPortHandler(), view.chart.getAxisLeft(), view.chart.f(1));
        barChart.setRendererLeftYAxis(renderer);
        CombinedChart chart = view.chart;
        chart.setRenderer(new CombinedRendererBuilder(chart, chart.getAnimator(), view.chart.getViewPortHandler()));

        n1.j_2 lineData = new n1.j_2();
        final List entries = new ArrayList();

        // Threshold line, drawn from -1 to 10 so it spans the whole axis.
        for(; i < 11; ++i) {
            // Every point has the same y: a threshold of 16 gives (-1, 16), (0, 16) and so on up
            // to (10, 16).
            entries.add(new n1.l_2((float)i, (float)threshold));
        }

        n1.n_2 lineSet = new n1.n_2(entries);
        lineSet.j(-16777216);
        lineSet.y = u1.g_2.c(1.0f);
        lineSet.z = 1;
        lineSet.k = false;
        lineSet.F = false;
        lineData.j = new n1.m_2(lineSet);
        lineData.h();
        Typeface font = null;

        Context ctx = view.k();
        ThreadLocal cache = y.p_2.a;
        // The font is loaded only for an unrestricted context; otherwise font stays null and the
        // bar set receives null.
        if (!ctx.isRestricted()) {
            font = y.p_2.b(ctx, R.font.dense_bold, new TypedValue(), 0, null, false, false);
        }

        final List barEntries = new ArrayList();

        // Slots 0 to 9 of view.fasts become bars at x equal to the slot; a null slot leaves a gap
        // instead of shifting later bars, and each entry carries its Fast.
        for(i = 0; i < 10; ++i) {
            Fast fast = view.fasts[i];
            if(fast != null) {
                barEntries.add(new n1.c_2((float) i, fast.getFastedHours(), fast));
            }
        }

        n1.b_2 barset = new n1.b_2(barEntries);
        barset.j(x.g_2.b(view.k(), R.color.green));
        barset.g = font;
        barset.n = u1.g_2.c(20.0f);
        int color = x.g_2.b(view.k(), R.color.green);
        // The color list is cleared and refilled with a single green.
        List colors = barset.b;
        colors.clear();
        colors.add(color);
        AxisLabelFormatter statsBarLabelFormatter = new AxisLabelFormatter(view, 1);
        barset.f = statsBarLabelFormatter;
        n1.a_2 combinedData = new n1.a_2(barset);
        combinedData.j = 0.6F;
        Iterator iterator = combinedData.i.iterator();

        while (iterator.hasNext()) {
            ((n1.k_2) iterator.next()).e = false;
        }

        lineData.k = combinedData;
        lineData.h();
        // leaves room above the highest value
        float newRightMax = lineData.a + 2.0F;
        view.chart.getAxisLeft().e(newRightMax);
        view.chart.setData(lineData);
        view.chart.setVisibility(View.VISIBLE);
        view.chart.invalidate();
        // Shows completedCount over totalCount, e.g. 3 and 5 give 3/5.
        view.completedFastsText.setText(String.format(Locale.US, "%d/%d", this.completedCount, this.totalCount));
        Resources res = view.o();
        TextView texView = view.totalFastedHoursText;
        float totalHours = this.hours;
        // The plural quantity is the hours rounded up and the shown number has one decimal: 7.2
        // hours selects the quantity for 8 and shows 7.2.
        texView.setText(res.getQuantityString(R.plurals.n_hours, (int)Math.ceil(totalHours), String.format(Locale.US, "%.1f", totalHours)));
        float shownHours = this.remainingHours;
        // A NaN value is shown as 0.0 with the quantity for 0.
        if(Float.valueOf(shownHours).isNaN()) {
            shownHours = 0.0F;
        }

        view.averageFastText.setText(res.getQuantityString(R.plurals.n_hours, (int)Math.ceil(shownHours), String.format(Locale.US, "%.1f", shownHours)));
    }

    /**
     * Argument order matters: completedCount comes before totalCount, and hours and remainingHours
     * go to totalFastedHoursText and averageFastText respectively.
     */
    public ChartUpdater(StatsSummaryFragment fragment, FastType type, int completedCount, int totalCount, float hours, float remainingHours) {
        this.owner = fragment;
        this.fastType = type;
        this.completedCount = completedCount;
        this.totalCount = totalCount;

        this.hours = hours;
        this.remainingHours = remainingHours;
    }
}
