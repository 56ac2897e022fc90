package app.garvavan.ui;

import com.github.mikephil.charting.charts.CombinedChart;

public final class CombinedRendererBuilder extends t1.d_2 {

	public CombinedRendererBuilder(CombinedChart chart, j1.a_2 animator, u1.h_2 viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}

	@Override
	public final void p() {
		// Rebuilt on each call. If q yields no chart the list stays empty.
		p.clear();
		CombinedChart chart = (CombinedChart) q.get();

		if (chart == null) return;

		l1.d_2[] orders = chart.getDrawOrder();

		for (l1.d_2 order : orders) {
			// Ordinal 0 with bar data uses FastBarRenderer. Ordinal 2 with line data adds the line
			// renderer. Other ordinals add nothing.
			switch (order.ordinal()) {
				case 2: {
					if (chart.getLineData() != null) {
						p.add(new t1.h_2(chart, l, (u1.h_2) k));
					}
					break;
				}
				case 0: {
					if (chart.getBarData() != null) {
						p.add(new FastBarRenderer(chart, l, (u1.h_2) k));
					}
					break;
				}
			}
		}
	}
}
