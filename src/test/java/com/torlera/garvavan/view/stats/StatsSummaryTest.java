/*
 * Robolectric tests of the stats summary tab and of the streak rules. Each screen test stores
 * ended fasts through the repository, builds Stats, pages its ViewPager to a tab and polls that
 * tab's text views, since the figures appear only after the stored fasts are loaded. The static
 * helpers ended, save, openTab, text and tap are reused by the week, calendar and weight tests.
 * The streak test calls FastUtils directly, without a screen.
 */
package com.torlera.garvavan.view.stats;

import static com.torlera.garvavan.AppFixture.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.database.FastViewModel;
import com.torlera.garvavan.persistence.database.SaveRecordTask;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.MainActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The stats screen's summary tab, the stats display mode, the streak rules. */
@RunWith(RobolectricTestRunner.class)
public class StatsSummaryTest {

    /**
     * Local midnight of the run's date, fixed when the class loads; fixtures are placed in whole
     * days back from it, so expectations that depend on the weekday or the day of the month must
     * be derived from it too.
     */
    static final DateTime TODAY = DateTime.now().withTimeAtStartOfDay();

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // Cleared before any activity is built; commit writes synchronously.
        PreferencesService.INSTANCE.sharedPreferences.edit().putBoolean("showHowToTour", false).commit();
    }


    /** An ended fast of the given hours (goal 16 h) starting at 10:00, daysAgo days back. */
    static Fast ended(int daysAgo, int hours) {
        // Starting at 10:00, any fast of 14 hours or more ends after midnight: ended(1, 17) ends
        // at 03:00 today.
        DateTime start = TODAY.minusDays(daysAgo).plusHours(10);
        Fast fast = new Fast(start, start, start.plusHours(hours), 16 * 3600000L);
        fast.setStatus(FastStatus.ENDED);
        return fast;
    }

    static void save(Object... records) throws Exception {
        for (Object record : records) {
            // One offMain call per record, in argument order; the callable returns null because
            // only the save matters.
            AppFixture.offMain(() -> {
                new SaveRecordTask(AppRepository.getInstance(), record).run();
                return null;
            });
        }
    }

    /** Opens Stats on the given tab and returns that tab's view. */
    static View openTab(Activity stats, int position, Class<? extends Fragment> type) {
        ((ViewPager) stats.findViewById(R.id.statsVP)).setCurrentItem(position);
        // Runs the pager's fragment transaction so the tab has a view before the lookup.
        shadowOf(getMainLooper()).idle();
        // The pager keeps neighbouring tabs too, so the fragment is found by type; the first
        // instance wins.
        for (Fragment fragment : ((FragmentActivity) stats).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void statsFromTheMainScreenSumsUpTheLastTenDays() throws Exception {
        // Fasts of 17, 16 and 9 h one, two and four days back: two reach the 16 h goal (2/10), the
        // total is 42 hours, and the average 42 / 10 = 4.2 is per day of the window, not per fast.
        save(ended(1, 17), ended(2, 16), ended(4, 9));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.goToStats(null);
        // Robolectric only records the started intent, so Stats is built by hand from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Stats.class.getName(), intent.getComponent().getClassName());

        Stats stats = Robolectric.buildActivity(Stats.class, intent).setup().get();
        View summary = openTab(stats, 0, SummaryFragment.class);
        waitUntil(() -> text(summary, R.id.completedFastTV).equals("2/10"));
        assertEquals(stats.getString(R.string.last_10_days), text(summary, R.id.last10TV));
        assertEquals("42.0 hours", text(summary, R.id.totalFastedHoursTV));
        assertEquals("4.2 hours", text(summary, R.id.averageFastTV));
        waitUntil(() -> text(summary, R.id.loggedDaysTV).equals("2 days")
                && text(summary, R.id.completedDaysTV).equals("2 days"));

        CombinedChart chart = summary.findViewById(R.id.chartCC);
        IBarDataSet bars = chart.getBarData().getDataSetByIndex(0);
        assertEquals(3, bars.getEntryCount());
        // {x, y} per bar in ascending x: x is 10 minus the days back (4 → 6, 2 → 8, 1 → 9), y is
        // the fast's hours.
        float[][] expected = {{6, 9}, {8, 16}, {9, 17}};
        for (int i = 0; i < 3; i++) {
            BarEntry bar = bars.getEntryForIndex(i);
            assertEquals(expected[i][0], bar.getX(), 0f);
            assertEquals(expected[i][1], bar.getY(), 0.01f);
        }

        // The tab's observers end with its view, when the pager drops it.
        ((ViewPager) stats.findViewById(R.id.statsVP)).setCurrentItem(3, false);
        // With the default offscreen limit of one, jumping from page 0 to page 3 destroys page 0's
        // view.
        shadowOf(getMainLooper()).idle();
        // The activity-scoped view model is asked, so this holds only if the tab observed that
        // shared instance.
        assertFalse(ViewModelProviders.of(stats).get(FastViewModel.class).getAllEndedFastsExcludedToday().hasObservers());
    }

    @Test
    public void extendedModeFromStatsDisplayShowsTheLastFasts() throws Exception {
        // The 12- and 30-day-old fasts lie outside ten days, so only the extended mode, which
        // takes the last fasts, sees all three.
        save(ended(12, 18), ended(30, 5), ended(1, 16));
        StatsDisplay display = Robolectric.buildActivity(StatsDisplay.class).setup().get();
        assertEquals(View.VISIBLE, display.defaultImage.getVisibility());
        display.findViewById(R.id.extendedFastsLL).performClick();
        // The choice is persisted, which is how it reaches the Stats activity built next.
        assertEquals(StatsDisplayMode.EXTENDED, PreferencesService.INSTANCE.getStatsDisplayMode());
        assertEquals(View.VISIBLE, display.extendedImage.getVisibility());

        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        View summary = openTab(stats, 0, SummaryFragment.class);
        // Two of the three fasts reach 16 h; 18 + 5 + 16 = 39 hours averaged per fast gives 13.0.
        waitUntil(() -> text(summary, R.id.completedFastTV).equals("2/3"));
        assertEquals(stats.getString(R.string.last_10_fasts), text(summary, R.id.last10TV));
        assertEquals("39.0 hours", text(summary, R.id.totalFastedHoursTV));
        assertEquals("13.0 hours", text(summary, R.id.averageFastTV));
        assertEquals("2", text(summary, R.id.extendedCompletedDaysTV));
        assertEquals(View.INVISIBLE, summary.findViewById(R.id.loggedDaysLL).getVisibility());
        // oldest first: the 5 h fast of 30 days ago is the first bar
        assertEquals(5f, ((CombinedChart) summary.findViewById(R.id.chartCC)).getBarData()
                .getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
    }

    @Test
    public void shareHandsTheCardToAnotherApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the public pictures folder lies inside external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.example.messages";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/png"), receiver);
        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        View summary = openTab(stats, 0, SummaryFragment.class);
        summary.findViewById(R.id.shareIV).performClick();
        // The chooser is expected only after the global-layout listeners are fired by hand.
        summary.getViewTreeObserver().dispatchOnGlobalLayout();
        Intent chooser = shadowOf(stats).getNextStartedActivity();
        // The started activity is a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri card = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torlera.garvavan.fileprovider", card.getAuthority());
        // read() gives -1 on an empty stream, so 0 or more proves the provider serves at least one
        // byte.
        assertTrue(stats.getContentResolver().openInputStream(card).read() >= 0);
    }

    /** Lays the chart out, draws it, taps the point (x, y) of the left axis and draws again. */
    static void tap(CombinedChart chart, float x, float y) {
        // A size and a first draw let the chart compute its offsets and matrices, so the
        // transformer maps values to the pixels actually drawn.
        chart.layout(0, 0, 1000, 500);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        float[] point = {x, y};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(point);
        long now = SystemClock.uptimeMillis();
        // One ACTION_UP at that pixel is the whole tap; the second draw renders what the tap
        // changed.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
        chart.draw(canvas);
    }

    @Test
    public void tappingADayOfTheChartEditsItsFast() throws Exception {
        save(ended(1, 17));
        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        View summary = openTab(stats, 0, SummaryFragment.class);
        waitUntil(() -> text(summary, R.id.completedFastTV).equals("1/10"));
        CombinedChart chart = summary.findViewById(R.id.chartCC);
        // Yesterday's 17 h fast is the bar at x = 9 with height 17.
        tap(chart, 9, 17);
        int hoursLabels = 0;
        // mEntryCount is the number of labels the left axis computed in the last draw.
        for (int i = 0; i < chart.getAxisLeft().mEntryCount; i++) {
            if (chart.getAxisLeft().getFormattedLabel(i).equals("16 HRS")) hoursLabels++;
        }
        assertEquals(1, hoursLabels);
        Intent edit = shadowOf(stats).getNextStartedActivity();
        assertEquals(AddEditFast.class.getName(), edit.getComponent().getClassName());
        assertEquals(17f, ((Fast) edit.getParcelableExtra("fast")).getFastedHours(), 0.01f);
    }

    @Test
    public void streaksCountConsecutiveDaysUpToTodayOrTheRunningFast() {
        // 8 h fasts one, two and four days back: the first two days run unbroken, and the empty
        // third day ends the streak at 2.
        List<Fast> days = Arrays.asList(ended(1, 8), ended(2, 8), ended(4, 8));
        assertEquals(2, FastUtils.calculateStreak(days, null));
        // A lone fast two days back, with nothing yesterday, gives 0.
        assertEquals(0, FastUtils.calculateStreak(Collections.singletonList(ended(2, 8)), null));
        // a fast over midnight that ended yesterday logs both of its days
        assertEquals(2, FastUtils.calculateStreak(Collections.singletonList(ended(2, 16)), null));
        Fast running = ended(1, 0);
        running.setStatus(FastStatus.RUNNING);
        // A running fast begun yesterday plus the ended fast two days back gives 1.
        assertEquals(1, FastUtils.calculateStreak(Collections.singletonList(ended(2, 8)), running));
        assertEquals(0, FastUtils.calculateStreak(Collections.emptyList(), null));

        // 16 h and 20 h on the last two days count; the 8 h fast three days back ends the run at
        // 2.
        assertEquals(2, FastUtils.calculateExtendedStreak(Arrays.asList(ended(1, 16), ended(2, 20), ended(3, 8), ended(4, 16))));
        // An 8 h fast yesterday gives 0, although the day before has 16 h.
        assertEquals(0, FastUtils.calculateExtendedStreak(Arrays.asList(ended(1, 8), ended(2, 16))));
    }
}
