/*
 * Shows fasting statistics as a bar chart with a target-hours line, plus totals, in either the
 * per-day mode or the latest-ended-fasts mode chosen in preferences. onCreateView picks which
 * labels to show and calls updateStreak. updateStreak's LiveData observers compute the streak
 * counts and then call prepareData. prepareData queries the repository on a background thread and
 * passes its arrays to renderStats, which moves to the UI thread through
 * safelyRunFragmentUiUpdates. renderStats stores the fasts and xAxisLabels fields before calling
 * setupChart, because the chart's formatters and tap listener read those shared fields. A share
 * button captures the summary layout as an image once storage permission is granted.
 */
package com.torlera.garvavan.view.stats;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastException;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.database.FastViewModel;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.custom.FastCombinedChartRenderer;
import com.torlera.garvavan.view.custom.FastYAxisRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class SummaryFragment extends Fragment {

	/**
	 * Request code matched in onRequestPermissionsResult to resume the share flow after the
	 * permission dialog.
	 */
	private final int STORAGE_PERMISSION_REQUEST = 1;
	private final int MIN_DAYS_TO_SHOW = 0;

	@SuppressWarnings("FieldCanBeLocal")
	private TextView loggedDaysTV;
	@SuppressWarnings("FieldCanBeLocal")
	private TextView completedDaysTV;
	private TextView extendedCompletedDaysTV;

	private TextView completedFastTV;
	private TextView totalFastedHoursTV;
	private TextView averageFastTV;
	private ImageView shareIV;
	private ImageView shareLogoIV;
	private Space shareS;
	private LinearLayout shareLL;
	private CombinedChart chartCC;

	/**
	 * One slot per chart x index; a null slot means no fast for that day or position, so it gets
	 * no bar and no tap action.
	 */
	private Fast[] fasts;
	/**
	 * Parallel to fasts; a null label renders as empty text on the x axis.
	 */
	private String[] xAxisLabels;
	private FastViewModel fastViewModel;

	static SummaryFragment newInstance() {
		return new SummaryFragment();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stats_summary, container, false);

		shareLL = view.findViewById(R.id.shareLL);
		shareLogoIV = view.findViewById(R.id.shareLogoIV);
		TextView titleTV = view.findViewById(R.id.last10TV);
		shareS = view.findViewById(R.id.shareS);
		shareIV = view.findViewById(R.id.shareIV);
		chartCC = view.findViewById(R.id.chartCC);
		completedFastTV = view.findViewById(R.id.completedFastTV);
		totalFastedHoursTV = view.findViewById(R.id.totalFastedHoursTV);
		averageFastTV = view.findViewById(R.id.averageFastTV);
		LinearLayout loggedDaysLL = view.findViewById(R.id.loggedDaysLL);
		loggedDaysTV = view.findViewById(R.id.loggedDaysTV);
		LinearLayout completedDaysLL = view.findViewById(R.id.completedDaysLL);
		completedDaysTV = view.findViewById(R.id.completedDaysTV);
		LinearLayout extendedCompletedDaysLL = view.findViewById(R.id.extendedCompletedDaysLL);
		extendedCompletedDaysTV = view.findViewById(R.id.extendedCompletedDaysTV);



		// Without write permission the screenshot waits until onRequestPermissionsResult reports
		// the user's choice.
		shareIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(getContext(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
							new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
							STORAGE_PERMISSION_REQUEST);
				} else {
					takeAndShareScreenshot();
				}
			}
		});

		// Default mode shows day-based streaks, while the other mode swaps in the extended-fast
		// count; INVISIBLE keeps the space of hidden rows.
		StatsDisplayMode statsDisplayMode = PreferencesService.INSTANCE.getStatsDisplayMode();
		if (StatsDisplayMode.DEFAULT.equals(statsDisplayMode)) {
			titleTV.setText(R.string.last_10_days);
			loggedDaysLL.setVisibility(View.VISIBLE);
			completedDaysLL.setVisibility(View.VISIBLE);
			extendedCompletedDaysLL.setVisibility(View.INVISIBLE);
		} else {
			titleTV.setText(R.string.last_10_fasts);
			loggedDaysLL.setVisibility(View.INVISIBLE);
			completedDaysLL.setVisibility(View.INVISIBLE);
			extendedCompletedDaysLL.setVisibility(View.VISIBLE);
		}
		// Scoped to the activity, so the ViewModel and its LiveData outlive this fragment's view.
		fastViewModel = ViewModelProviders.of(getActivity()).get(FastViewModel.class);
		updateStreak(statsDisplayMode);
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case STORAGE_PERMISSION_REQUEST: {
				// Parsed as length 0 or (exactly one result that is denied); an empty result array
				// occurs when the request is interrupted.
				if (grantResults.length == 0 || grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_DENIED) {
					// A false rationale after a denial means the user chose not to be asked again,
					// so only the system app settings screen can grant it.
					if (shouldShowRequestPermissionRationale(
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						FastDialogs.showErrorDialog(getContext(), null,
								getString(R.string.no_permission_to_access_storage), null);
					} else {
						FastDialogs.showErrorDialog(getContext(), null,
								getString(R.string.no_permission_to_access_storage_dont_ask_again),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										Intent intent = new Intent();
										intent.setAction(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										// The package URI selects this app's own details page.
										intent.setData(Uri.fromParts("package",
												getContext().getPackageName(), null));
										startActivity(intent);
									}
								});
					}
				} else {
					// Any other outcome, including a grant, proceeds to capture.
					takeAndShareScreenshot();
				}
			}
		}
	}

	/**
	 * Runs repository queries off the main thread. It fills its own fasts and xAxisLabels arrays,
	 * which the UI update stores in the fields that the chart reads by index 0 to 9.
	 */
	private void prepareData(StatsDisplayMode statsDisplayMode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] xAxisLabels = new String[FastConstants.MAX_DAYS_TO_SHOW];
				Fast[] fasts = new Fast[FastConstants.MAX_DAYS_TO_SHOW];
				int completedFasts = 0;
				float totalFastedHours = 0;
				int totalFasts = 0;

				if (StatsDisplayMode.DEFAULT.equals(statsDisplayMode)) {
					// The window starts MAX_DAYS_TO_SHOW days before today's midnight, so the last
					// slot is yesterday and today is never queried.
					DateTime fromDate = DateTime.now(FastUtils.getDeviceTimezone()).withTimeAtStartOfDay().minusDays(FastConstants.MAX_DAYS_TO_SHOW);
					for (int i = 0; i < FastConstants.MAX_DAYS_TO_SHOW; i++) {
						Fast fast = AppRepository.getInstance().getFastOnDay(
								fromDate.plusDays(i));
						xAxisLabels[i] = FastUtils
								.getFirstLetterOfTheDayOfTheWeek(fromDate.plusDays(i));
						fasts[i] = fast;
						// Empty days keep a null slot but still get a weekday label.
						if (fast != null) {
							if (fast.isFastCompleted()) {
								completedFasts++;
							}
							totalFastedHours += fast.getFastedHours();
						}
					}
					// The denominator is the whole window, so empty days pull the average down: if
					// the window were 10 days, 3 fasts totalling 48 hours would average 4.8, not
					// 16.
					totalFasts = FastConstants.MAX_DAYS_TO_SHOW;
				} else {
					int i = 0;
					// Slots fill from index 0 in list order; if fewer fasts come back than there
					// are slots, the trailing slots stay null and totalFasts counts only real
					// fasts.
					List<Fast> fastList = AppRepository.getInstance().getNLatestEndedFasts(FastConstants.MAX_DAYS_TO_SHOW);
					while (i < fastList.size()) {
						Fast fast = fastList.get(i);
						if (fast != null) {
							xAxisLabels[i] = FastUtils.getMMDDFromDateTime(fast.getStartTime());
							fasts[i] = fast;
							if (fast.isFastCompleted()) {
								completedFasts++;
							}
							totalFastedHours += fast.getFastedHours();
							totalFasts++;
						}
						i++;
					}
				}

				// With no fasts in extended mode this is 0/0, which yields NaN rather than an
				// exception; renderStats then shows 0.
				float averageFast = totalFastedHours / (float) totalFasts;
				renderStats(statsDisplayMode, completedFasts, totalFasts, totalFastedHours,
						averageFast, fasts, xAxisLabels);
			}
		}).start();
	}

	private void renderStats(StatsDisplayMode statsDisplayMode, int completedFasts, int totalFasts,
			float totalFastedHours, float averageFast, Fast[] fasts, String[] xAxisLabels) {
		safelyRunFragmentUiUpdates(new Runnable() {
			@Override
			public void run() {
				// These must be set before setupChart and generateBarData, which read them by
				// index.
				SummaryFragment.this.fasts = fasts;
				SummaryFragment.this.xAxisLabels = xAxisLabels;
				Integer targetFast = PreferencesService.INSTANCE.getDefaultFastHours();

				setupChart(statsDisplayMode, targetFast);

				CombinedData combinedData = new CombinedData();
				combinedData.setData(generateLineData(targetFast));
				combinedData.setData(generateBarData());
				// Leaves two units of headroom above the tallest bar or the target line, so the
				// value text above the bars stays inside the chart.
				chartCC.getAxisLeft().setAxisMaximum(combinedData.getYMax() + 2f);
				chartCC.setData(combinedData);

				chartCC.setVisibility(View.VISIBLE);
				chartCC.invalidate();

				completedFastTV.setText(String.format(Locale.US, "%d/%d", completedFasts, totalFasts));
				Resources res = getResources();
				// The quantity is rounded up so the plural form fits the shown decimal: 0.4 hours
				// gives quantity 1 and 1.5 gives 2.
				totalFastedHoursTV.setText(res.getQuantityString(R.plurals.n_hours, (int) Math.ceil(
						totalFastedHours), String.format(Locale.US, "%.1f", totalFastedHours)));
				float averageToShow;
				if (Float.valueOf(averageFast).isNaN()) {
					averageToShow = 0;
				} else {
					averageToShow = averageFast;
				}
				averageFastTV.setText(res.getQuantityString(R.plurals.n_hours, (int) Math.ceil(
						averageToShow), String.format(Locale.US, "%.1f", averageToShow)));
			}
		});
	}

	/**
	 * Runs on every render and re-registers the listener, formatters and renderers, so they
	 * capture the current target hours.
	 */
	private void setupChart(StatsDisplayMode statsDisplayMode, final int targetFastHours) {
		chartCC.getDescription().setEnabled(false);
		chartCC.setDragEnabled(false);
		chartCC.setScaleEnabled(false);
		chartCC.setPinchZoom(false);
		chartCC.setDoubleTapToZoomEnabled(false);
		// Tapping an entry opens the editor for the fast in that x slot; the range check keeps the
		// target line's entries at x = -1 and 10 from indexing outside fasts.
		chartCC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				// Clears the selection so no highlight remains after returning from the editor.
				chartCC.highlightValues(null);
				if (e.getX() >= 0 && e.getX() < FastConstants.MAX_DAYS_TO_SHOW) {
					Fast fast = fasts[(int) e.getX()];
					if (fast != null) {
						Intent intent = new Intent(getContext(), AddEditFast.class);
						intent.putExtra("fast", fast);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onNothingSelected() {

			}
		});

		chartCC.getLegend().setEnabled(false);

		chartCC.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR});

		YAxis leftAxis = chartCC.getAxisLeft();
		leftAxis.setAxisLineColor(Color.TRANSPARENT);
		leftAxis.setTextSize(12);
		// Holds the previous tick value across calls, because the formatter is called once per
		// tick from bottom to top.
		final float[] lastValue = new float[] {0};
		leftAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				String label = "";
				// Labels only the first tick at or above the target: with target 16 and ticks
				// 15.8, 16.0, 16.2, only 16.0 follows a value below 16, so only that tick reads
				// "16 HRS".
				if (targetFastHours > lastValue[0] && value >= targetFastHours) {
					label = targetFastHours + " HRS";
				}
				lastValue[0] = value;
				return label;
			}
		});

		leftAxis.setAxisMinimum(0f);
		leftAxis.setDrawGridLines(false);
		// Many closely spaced ticks let the first tick that crosses the target sit near the line;
		// every other tick returns empty text.
		leftAxis.setLabelCount(120);

		YAxis rightAxis = chartCC.getAxisRight();
		rightAxis.setEnabled(false);
		rightAxis.setDrawGridLines(false);

		XAxis xAxis = chartCC.getXAxis();
		xAxis.setAxisLineColor(Color.TRANSPARENT);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(Color.WHITE);
		if (StatsDisplayMode.DEFAULT.equals(statsDisplayMode)) {
			xAxis.setTextSize(12);
		} else {
			xAxis.setTextSize(10);
		}
		xAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				// Granularity 1 puts ticks on whole values, so the cast picks each tick's slot
				// directly.
				String label = xAxisLabels[(int) value];
				return label == null ? "" : label;
			}
		});
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(FastConstants.MAX_DAYS_TO_SHOW, false);
		// Half-unit margins keep the first and last bars, each 0.6 wide, inside the axis.
		xAxis.setAxisMinimum(-0.5f);
		xAxis.setAxisMaximum(9.5f);
		xAxis.setDrawGridLines(false);

		chartCC.setRendererLeftYAxis(new FastYAxisRenderer(chartCC.getViewPortHandler(),
				chartCC.getAxisLeft(), chartCC.getTransformer(YAxis.AxisDependency.LEFT)));
		chartCC.setRenderer(new FastCombinedChartRenderer(chartCC, chartCC.getAnimator(),
				chartCC.getViewPortHandler()));
	}

	private LineData generateLineData(int targetFastHours) {
		ArrayList<Entry> entryList = new ArrayList<>();
		// Runs from -1 to 10 so the flat target line extends past both x-axis edges at -0.5 and
		// 9.5.
		for (int i = -1; i < 11; i++) {
			entryList.add(new Entry(i, targetFastHours));
		}

		LineDataSet lineDataSet = new LineDataSet(entryList, null);
		lineDataSet.setColor(Color.BLACK);
		lineDataSet.setLineWidth(1f);
		lineDataSet.setMode(LineDataSet.Mode.LINEAR);
		lineDataSet.setDrawValues(false);
		lineDataSet.setDrawCircles(false);
		return new LineData(lineDataSet);
	}

	private BarData generateBarData() {
		Typeface dense = ResourcesCompat.getFont(getContext(), R.font.dense_bold);
		ArrayList<BarEntry> entries = new ArrayList<>();

		for (int i = 0; i < FastConstants.MAX_DAYS_TO_SHOW; i++) {
			Fast fast = fasts[i];
			if (fast != null) {
				// The bar's x equals its slot index, so a tapped x maps back to the same fast
				// through the fasts array.
				entries.add(new BarEntry(i, fast.getFastedHours(), fast));
			}
		}

		BarDataSet dataSet = new BarDataSet(entries, null);
		dataSet.setColor(ContextCompat.getColor(getContext(), R.color.green));
		dataSet.setValueTypeface(dense);
		dataSet.setValueTextSize(20);
		dataSet.setValueTextColor(ContextCompat.getColor(getContext(), R.color.green));
		dataSet.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return String.format(Locale.US, "%.1f", value);
			}
		});


		BarData barData = new BarData(dataSet);
		// Using 0.6 of each unit leaves gaps between neighbouring slots.
		barData.setBarWidth(0.6f);
		barData.setHighlightEnabled(false);

		return barData;
	}

	private void updateStreak(StatsDisplayMode statsDisplayMode) {
		if (StatsDisplayMode.DEFAULT.equals(statsDisplayMode)) {
			// Both observers are tied to this view's lifecycle, and each change triggers a full
			// prepareData. The running fast is looked up off the main thread.
			fastViewModel.getAllEndedFastsExcludedToday().observe(getViewLifecycleOwner(),
					new Observer<List<Fast>>() {
						@Override
						public void onChanged(final List<Fast> endedFasts) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									Fast runningFast = AppRepository.getInstance()
											.getOngoingFast();
									// The streak over ended fasts before today, plus the running
									// fast, gives the logged-days figure.
									final int logged = FastUtils
											.calculateStreak(endedFasts, runningFast);

									safelyRunFragmentUiUpdates(new Runnable() {
										@Override
										public void run() {
											loggedDaysTV.setText(getResources().getQuantityString(
													R.plurals.n_days, logged, logged));
											prepareData(statsDisplayMode);
										}
									});
								}
							}).start();
						}
					});

			fastViewModel.getAllCompletedFastsExcludedToday().observe(getViewLifecycleOwner(), new Observer<List<Fast>>() {
				@Override
				public void onChanged(final List<Fast> completedFasts) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Fast runningFast = AppRepository.getInstance()
									.getOngoingFast();
							// The same streak calculation run over completed fasts only gives the
							// completed-days figure.
							final int streak = FastUtils.calculateStreak(completedFasts, runningFast);

							safelyRunFragmentUiUpdates(new Runnable() {
								@Override
								public void run() {
									completedDaysTV.setText(getResources().getQuantityString(
											R.plurals.n_days, streak, streak));
									prepareData(statsDisplayMode);
								}
							});
						}
					}).start();
				}
			});
		} else {
			// In extended mode the streak is computed on the main thread inside onChanged, and
			// this single observer reloads the chart.
			fastViewModel.getAllEndedFasts().observe(getViewLifecycleOwner(),
					new Observer<List<Fast>>() {
						@Override
						public void onChanged(final List<Fast> endedFasts) {
							final int streak = FastUtils.calculateExtendedStreak(endedFasts);

							extendedCompletedDaysTV.setText(String.valueOf(streak));
							prepareData(statsDisplayMode);
						}
					});
		}
	}

	/**
	 * Prepares the share layout and takes the screenshot only once the layout has been
	 * rendered with the logo visible.
	 */
	private void takeAndShareScreenshot() {
		// Styles the layout as a share card and hides the share button and spacer so they stay out
		// of the image.
		shareLL.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.fast_started_background));
		shareS.setVisibility(View.GONE);
		shareIV.setVisibility(View.GONE);

		shareLogoIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Ignores layout passes that run before the logo shows and after the finally block
				// hides it again.
				if (shareLogoIV.getVisibility() == View.VISIBLE) {
					try {
						File screenshot = FastUtils.takeScreenshotAndSave(shareLL);
						// The authority string must match a FileProvider declared for this app, or
						// getUriForFile throws.
						Uri screenshotUri = FileProvider.getUriForFile(getContext(),
								"com.torlera.garvavan.fileprovider", screenshot);

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, screenshotUri)
								.setType("image/png").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
							startActivity(Intent.createChooser(intent,
									getResources().getText(R.string.share_with)));
						} else {
							Toast.makeText(getActivity(), getString(R.string.sharing_option_not_found),
									Toast.LENGTH_SHORT).show();
						}
					} catch (FastException e) {
						FastDialogs.showErrorDialog(getContext(), null, e.getMessage(), null);
					} finally {
						// Restores the normal look whether the capture succeeded or failed.
						shareLL.setBackground(null);
						shareS.setVisibility(View.VISIBLE);
						shareIV.setVisibility(View.VISIBLE);
						shareLogoIV.setVisibility(View.GONE);
					}
				}
			}
		});

		// Set last so the layout pass it causes fires the listener registered above.
		shareLogoIV.setVisibility(View.VISIBLE);
	}

	private void safelyRunFragmentUiUpdates(final Runnable runnable) {
		FragmentActivity activity = getActivity();
		// Background threads may finish after the fragment is detached; the update is then dropped
		// instead of touching views without a host.
		if (activity != null && isAdded()) {
			activity.runOnUiThread(runnable);
		}
	}

}
