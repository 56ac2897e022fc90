/*
 * Shows a summary of recent fasting: a chart with ten slots, completed, total and average figures,
 * and a share card. onCreateView binds the views, picks the day-based or fast-based layout from
 * the stored fast type, and attaches observers to the shared FastingViewModel.
 * loadDataInBackground fills chartLabels and fasts on a new thread, then hands the totals to
 * ChartUpdater through runIfAttached, which posts to the UI thread only while the fragment is
 * attached. AxisLabelFormatter reads chartLabels by x index. The storage-permission result either
 * opens the share card or explains the refusal, optionally linking to the app's settings page.
 */
package stats;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Locale;
import timeformat.DateFormatter;
import app.crashreport.ViewModels;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import clicks.ClickDispatcher;
import com.github.mikephil.charting.charts.CombinedChart;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.database.FastDao;
import com.torlera.garvavan.persistence.database.FastQueryLiveData;
import com.torlera.garvavan.persistence.database.FastingViewModel;
import com.torlera.garvavan.persistence.entity.Fast;
import compat.DrawableLoader;
import dialogs.DialogBuilder;
import observers.GlobalLayoutDispatcher;
import permissions.Api23Helper;
import permissions.Api31Helper;
import permissions.Api32Helper;
import platform.PlatformVersion;
import prefs.AppPreferences;
import room.RoomSqlStatement;
import time.DateTime;
import timebase.BaseDateTime;
import util.Converters;

public class StatsSummaryFragment extends Fragment {

    public static final int DEFAULT_FLAG = 0;
    public TextView extendedCompletedDaysText;
    public TextView completedFastsText;
    public TextView totalFastedHoursText;
    public TextView averageFastText;
    public ImageView shareButton;
    public Space shareSpace;
    public LinearLayout shareLayout;
    public ImageView shareLogo;
    public FastingViewModel fastViewModel;
    public CombinedChart chart;
    public TextView completedDaysText;
    public TextView loggedDaysText;
    /**
     * Axis labels by chart x index, replaced by a new ten-slot array on every prepareChartData
     * call; AxisLabelFormatter mode 0 reads it with the float value cast to int.
     */
    public String[] chartLabels;
    /**
     * Parallel to chartLabels: slot i holds the fast whose label is chartLabels[i], or null when
     * that slot has none.
     */
    public Fast[] fasts;

    public StatsSummaryFragment() {
    }

    /**
     * Starts a background thread for the given fast type.
     */
    public static void loadDataInBackground(StatsSummaryFragment fragment, FastType fastType) {
        // Each call starts its own thread and nothing cancels an earlier one, so overlapping calls
        // each replace the arrays and each post their own ChartUpdater.
        new Thread(() -> prepareChartData(fragment, fastType)).start();
    }

    /**
     * Fills the chart slots and totals off the main thread (was DispatchTask kind 14).
     */
    static void prepareChartData(Object target, Object payload) {
        float delta;
        // Divisor for the average. It stays at 10 in the day-based branch, so empty days count;
        // the fast-based branch resets it and counts only non-null fasts.
        int totalCount = 10;
        int index = 0;
                StatsSummaryFragment fragment = (StatsSummaryFragment) target;
                // Both arrays always have ten slots, and any slot that is never filled stays null.
                fragment.chartLabels = new String[10];
                fragment.fasts = new Fast[10];

                FastType fastType = FastType.DEFAULT;
                FastType fastType_2 = (FastType) payload;
                int completedCount;
                // The day-based type covers ten calendar days; any other type covers the most
                // recent ended fasts, at most ten.
                if (fastType.equals(fastType_2)) {
                    // Ten days ending the day before the current week starts: week start minus 10,
                    // plus i for i from 0 to 9, so the last slot is week start minus 1.
                    DateTime startDateTime = DateTime.fromMillis(Converters.nowMillis()).startOfWeek().minusDays(10);
                    delta = 0.0F;
                    completedCount = 0;
                    for (int i = 0; i < 10; i++) {
                        Fast fast = AppRepository.getInstance().getFastOnDay(startDateTime.plusDays(i));
                        // The label is the first letter of the US English short weekday name, so
                        // "Tue" gives "T". It is set even when the day has no fast.
                        fragment.chartLabels[i] = DateFormatter.forPattern("E").withLocale(Locale.US).format(startDateTime.plusDays(i)).substring(0, 1);
                        fragment.fasts[i] = fast;
                        if (fast != null) {
                            if (fast.isFastCompleted()) completedCount++;
                            // Hours from every fast count, completed or not; completion only
                            // raises completedCount.
                            delta = delta + fast.getFastedHours();
                        }
                    }
                } else {
                    // The list may hold fewer than ten fasts; the remaining slots stay null.
                    List<Fast> allFasts = AppRepository.getInstance().getNLatestEndedFasts(10);
                    completedCount = 0;
                    delta = 0.0F;
                    totalCount = 0;
                    for (; index < allFasts.size(); index++) {
                        Fast fast = allFasts.get(index);
                        // A null entry leaves its slot empty but still advances index, so labels
                        // and fasts keep the list's positions.
                        if (fast != null) {
                            // The label is the start time as a two-digit month and day joined by a
                            // slash. A fast with no start time gets an empty label.
                            fragment.chartLabels[index] = fast.getStartTime() != null
                                    ? DateFormatter.forPattern("MM/dd").withLocale(Locale.US).format(fast.getStartTime())
                                    : "";
                            fragment.fasts[index] = fast;
                            if (fast.isFastCompleted()) completedCount++;
                            delta = delta + fast.getFastedHours();
                            totalCount++;
                        }
                    }
                }
                // Worked example: three 16-hour fasts give delta 48. In the day-based branch the
                // average is 48 / 10 = 4.8; in the fast-based branch it is 48 / 3 = 16.
                float average = delta / totalCount;
                // The results reach the UI only if the fragment is still attached when the thread
                // finishes; otherwise they are dropped.
                fragment.runIfAttached(new ChartUpdater(fragment, fastType_2, completedCount, totalCount, delta, average));
                return;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code is ignored.
        if (requestCode != 1) return;

        // This counts as granted unless the result array is empty or is a single -1 (denied). So
        // [0] shows the card, while [] and [-1] take the refusal path.
        if (grantResults.length != 0 && (grantResults.length != 1 || grantResults[0] != -1)) {
            showShareCard();
        } else {
            boolean rationaleNeeded = false;
            androidx.fragment.app.u_2 host = mHost;
            // Without a host, rationaleNeeded stays false and the dialog with the settings link is
            // shown.
            if (host != null) {
                // asks the host activity whether a rationale should be shown for the storage permission
                if (PlatformVersion.isAtLeastT() || !TextUtils.equals("android.permission.POST_NOTIFICATIONS",
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    int sdk = Build.VERSION.SDK_INT;
                    androidx.fragment.app.v_2 activity = host.K;
                    // The rationale check is chosen by SDK level: 32 and up, exactly 31, or 23 to
                    // 30. Below 23, rationaleNeeded stays false.
                    if (sdk >= 32) {
                        rationaleNeeded = Api32Helper.shouldShowRequestPermissionRationale(activity,
                                "android.permission.WRITE_EXTERNAL_STORAGE");
                    } else if (sdk == 31) {
                        rationaleNeeded = Api31Helper.shouldShowRequestPermissionRationale(activity,
                                "android.permission.WRITE_EXTERNAL_STORAGE");
                    } else if (sdk >= 23) {
                        rationaleNeeded = Api23Helper.shouldShowRequestPermissionRationale(activity,
                                "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
            }

            // A rationale means the permission may still be requested again, so only a message is
            // shown. Otherwise the dialog's button leads to the app details screen.
            if (rationaleNeeded) {
                DialogBuilder.showMessage(k(), null, r(com.torlera.garvavan.R.string.no_permission_to_access_storage), null);
            } else {
                DialogBuilder.showMessage(k(), null,
                        r(com.torlera.garvavan.R.string.no_permission_to_access_storage_dont_ask_again),
                        new DialogInterface.OnClickListener() {
            // Opens this app's details page in system settings (was DialogClickListener's default
            // action); target is this fragment.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Object target = StatsSummaryFragment.this;
                // The dialog is dismissed first, and then an intent for the app details screen is
                // built from this package's name.
                dialogInterface.dismiss();
                Intent settingsIntent = new Intent();
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", (
                    (StatsSummaryFragment) target).k().getPackageName(), null);
                settingsIntent.setData(uri);
                ((StatsSummaryFragment) target).U(settingsIntent);
            }
        });
            }
        }
    }

    /**
     * Runs the given code on the UI thread if the activity exists and the fragment is added.
     */
    public final void runIfAttached(Runnable runnable) {

        Activity activity = i();
        // Work arriving after the fragment is detached, or when there is no activity, is silently
        // skipped rather than touching views that may be gone.
        if (activity != null && (mHost != null && mAdded)) {
            activity.runOnUiThread(runnable);
        }
    }

    public final void showShareCard() {

        // Switches to the share look: a new background, with the share button and its spacer
        // removed from the layout.
        shareLayout.setBackground(DrawableLoader.getDrawable(k(), com.torlera.garvavan.R.drawable.fast_started_background));

        shareSpace.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

        // The layout listener is added before the logo becomes visible, so the layout pass that
        // follows the visibility change reaches it.
        shareLogo.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(4, this));
        shareLogo.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the summary layout and starts observing fast data.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(com.torlera.garvavan.R.layout.fragment_stats_summary, container, false);

        shareLayout = view.findViewById(com.torlera.garvavan.R.id.shareLL);
        shareLogo = view.findViewById(com.torlera.garvavan.R.id.shareLogoIV);
        TextView last10Text = view.findViewById(com.torlera.garvavan.R.id.last10TV);
        shareSpace = view.findViewById(com.torlera.garvavan.R.id.shareS);
        shareButton = view.findViewById(com.torlera.garvavan.R.id.shareIV);
        chart = view.findViewById(com.torlera.garvavan.R.id.chartCC);
        completedFastsText = view.findViewById(com.torlera.garvavan.R.id.completedFastTV);
        totalFastedHoursText = view.findViewById(com.torlera.garvavan.R.id.totalFastedHoursTV);
        averageFastText = view.findViewById(com.torlera.garvavan.R.id.averageFastTV);
        View loggedDaysLayout = view.findViewById(com.torlera.garvavan.R.id.loggedDaysLL);
        loggedDaysText = view.findViewById(com.torlera.garvavan.R.id.loggedDaysTV);
        View completedDaysLayout = view.findViewById(com.torlera.garvavan.R.id.completedDaysLL);
        completedDaysText = view.findViewById(com.torlera.garvavan.R.id.completedDaysTV);
        View extendedCompletedDaysLayout = view.findViewById(com.torlera.garvavan.R.id.extendedCompletedDaysLL);
        extendedCompletedDaysText = view.findViewById(com.torlera.garvavan.R.id.extendedCompletedDaysTV);
        shareButton.setOnClickListener(new ClickDispatcher(5, this));

        // The fast type is read once per view creation; both the labels and the observers attached
        // below depend on it.
        final FastType fastType = AppPreferences.INSTANCE.getFastType();

        if (FastType.DEFAULT.equals(fastType)) {
            last10Text.setText(com.torlera.garvavan.R.string.last_10_days);
            loggedDaysLayout.setVisibility(View.VISIBLE);
            completedDaysLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden blocks' space, so the layout does not
            // shift between fast types.
            extendedCompletedDaysLayout.setVisibility(View.INVISIBLE);
        } else {
            last10Text.setText(com.torlera.garvavan.R.string.last_10_fasts);
            loggedDaysLayout.setVisibility(View.INVISIBLE);
            completedDaysLayout.setVisibility(View.INVISIBLE);
            extendedCompletedDaysLayout.setVisibility(View.VISIBLE);
        }

        fastViewModel = (FastingViewModel) ViewModels.of(i()).get(FastingViewModel.class);
        if (FastType.DEFAULT.equals(fastType)) {
            FastingViewModel viewModel = this.fastViewModel;
            // The query is built once and cached on the view model, so a recreated view reuses it;
            // its cutoff is today's start at the moment it was first built.
            if (viewModel.pastFasts == null) {
                // fasts with status 1 that started before today
                AppRepository repository = AppRepository.getInstance();
                BaseDateTime todayStart = DateTime.now(Converters.defaultZone()).withTimeAtStartOfDay();
                FastDao dao = repository.fastDao;
                Long startMillis = todayStart.millis;
                // Selects fasts with status 1 that started before the cutoff, newest first, using
                // one bound parameter.
                RoomSqlStatement statement = RoomSqlStatement.acquire("SELECT * FROM Fast WHERE startTime < ? AND status = 1 ORDER BY startTime DESC", 1);
                // If bound as SQL NULL, the comparison startTime < NULL matches no row.
                if (startMillis == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(startMillis, 1);
                }
                viewModel.pastFasts = new FastQueryLiveData(dao, dao.database.b, statement, 2).liveData;
            }
            // Observers follow the view's lifecycle owner, so they stop with the view. The
            // day-based type watches both the past-fasts query and the fast history; the other
            // type watches only the active fast.
            viewModel.pastFasts.d(getViewLifecycleOwner(), new FastCountObserver(this, fastType, 2));
            this.fastViewModel.getFastHistory().d(getViewLifecycleOwner(), new FastCountObserver(this, fastType, 0));
        } else {
            this.fastViewModel.getActiveFast().d(getViewLifecycleOwner(), new FastCountObserver(this, fastType, 1));
        }

        return view;
    }
}
