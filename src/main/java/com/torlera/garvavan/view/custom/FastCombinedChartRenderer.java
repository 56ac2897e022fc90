/*
 * Overrides CombinedChartRenderer's renderer setup for a CombinedChart. Bar data is drawn by
 * FastBarChartRenderer instead of the library's bar renderer, and line data by the stock
 * LineChartRenderer. The list is built in the chart's draw order, and any other data type gets no
 * renderer.
 */
package com.torlera.garvavan.view.custom;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class FastCombinedChartRenderer extends CombinedChartRenderer {

	public FastCombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}

	@Override
	public final void createRenderers() {
		// Rebuilt on each call. If mChart yields no chart the list stays empty.
		mRenderers.clear();
		// In the library, mChart is a weak reference, so the chart may already be gone.
		CombinedChart chart = (CombinedChart) mChart.get();

		if (chart == null) return;

		CombinedChart.DrawOrder[] orders = chart.getDrawOrder();

		// Renderers are drawn in list order, so an order later in getDrawOrder is painted on top
		// of earlier ones.
		for (CombinedChart.DrawOrder order : orders) {
			// BAR with bar data uses FastBarChartRenderer. LINE with line data adds the line
			// renderer. Other orders add nothing.
			switch (order) {
				case LINE: {
					if (chart.getLineData() != null) {
						mRenderers.add(new LineChartRenderer(chart, mAnimator, mViewPortHandler));
					}
					break;
				}
				case BAR: {
					if (chart.getBarData() != null) {
						mRenderers.add(new FastBarChartRenderer(chart, mAnimator, mViewPortHandler, 100));
					}
					break;
				}
			}
		}
	}
}
