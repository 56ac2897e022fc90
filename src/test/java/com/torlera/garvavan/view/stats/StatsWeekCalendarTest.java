/*
 * Robolectric tests of the week and calendar tabs, reusing StatsSummaryTest's helpers to save
 * fasts relative to TODAY and to open tabs. A stored purchase token unlocks both tabs; without
 * one, each shows an upgrade placeholder. The tall screen qualifier leaves room to lay out every
 * week row and calendar cell, since a RecyclerView holds views only for rows it has laid out.
 */
package com.torlera.garvavan.view.stats;

import static android.os.Looper.getMainLooper;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.TODAY;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.ended;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.openTab;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.save;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.text;
import static com.torlera.garvavan.AppFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.UpgradeToPro;

import org.joda.time.DateTimeConstants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The week and calendar tabs, pro only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StatsWeekCalendarTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
    }

    private static View row(View week, int day) {
        // Throws when the row is not laid out, since findViewHolderForAdapterPosition then gives
        // null.
        return ((RecyclerView) week.findViewById(R.id.weekRV)).findViewHolderForAdapterPosition(day).itemView;
    }

    @Test
    public void weekTabShowsTheFastsOfTheWeekAndGoesBackAWeek() throws Exception {
        // Any stored token unlocks the pro tabs here.
        PreferencesService.INSTANCE.setPurchaseToken("test-token");
        // Joda numbers Monday 1 to Sunday 7, so rows run from Monday 0 to Sunday 6; on a
        // Wednesday, todayRow is 2.
        int todayRow = TODAY.getDayOfWeek() - 1;
        // today and the Tuesday of last week
        save(ended(0, 17), ended(todayRow + 6, 12));
        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        View week = openTab(stats, 1, WeekFragment.class);
        assertEquals(View.GONE, week.findViewById(R.id.blurredWeekFL).getVisibility());
        waitUntil(() -> ((RecyclerView) week.findViewById(R.id.weekRV)).getChildCount() == 7);
        assertEquals(FastUtils.getWeekInterval(TODAY.withDayOfWeek(DateTimeConstants.MONDAY)), text(week, R.id.weekTV));
        assertEquals("17.0 hours", text(row(week, todayRow), R.id.weekItemHoursFastedTV));
        // The 17 h fast reaches the 16 h goal, so today is marked completed; last week's 12 h fast
        // is not.
        assertEquals(View.VISIBLE, row(week, todayRow).findViewById(R.id.weekItemCompletedTV).getVisibility());
        assertEquals(View.VISIBLE, row(week, todayRow).findViewById(R.id.weekItemTodayV).getVisibility());

        week.findViewById(R.id.weekLeftArrowIV).performClick();
        waitUntil(() -> text(row(week, 1), R.id.weekItemHoursFastedTV).equals("12.0 hours"));
        assertEquals(FastUtils.getWeekInterval(TODAY.withDayOfWeek(DateTimeConstants.MONDAY).minusWeeks(1)), text(week, R.id.weekTV));
        assertEquals(View.GONE, row(week, 1).findViewById(R.id.weekItemCompletedTV).getVisibility());
        assertEquals(View.VISIBLE, row(week, 0).findViewById(R.id.weekItemNoFastTV).getVisibility());
    }

    @Test
    public void calendarTabTotalsTheMonthAndJoinsConsecutiveCompletedDays() throws Exception {
        PreferencesService.INSTANCE.setPurchaseToken("test-token");
        int day = TODAY.getDayOfMonth();
        int first = day > 1 ? 1 : 0; // days ago of the first of two consecutive days in this month
        // On the 15th: 16 h on the 14th and 18 h on the 15th, giving 2 of 15 days logged and
        // completed and 34 hours. On the 1st, first is 0 and the second fast falls tomorrow, the
        // 2nd, which is still in this month.
        save(ended(first, 16), ended(first - 1, 18));
        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        View calendar = openTab(stats, 2, CalendarFragment.class);
        waitUntil(() -> text(calendar, R.id.loggedDaysTV).equals("2 of " + day + " days"));
        assertEquals("2 of " + day + " days", text(calendar, R.id.completedDaysTV));
        assertEquals("34.0 hours", text(calendar, R.id.hoursFastedTV));

        int startDay = TODAY.minusDays(first).getDayOfMonth();
        // These are two consecutive completed days: the first cell carries the run's start
        // background and the next carries its end.
        View start = dayCell(calendar, startDay), end = dayCell(calendar, startDay + 1);
        assertEquals(R.drawable.calendar_continous_start, shadowOf(start.findViewById(R.id.calendarDayTV).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.calendar_continous_end, shadowOf(end.findViewById(R.id.calendarDayTV).getBackground()).getCreatedFromResId());
    }

    /** The cell of this month's day on the page shown. */
    private static View dayCell(View calendar, int dayOfMonth) {
        // Only the calendar's first child is searched, and row 0 of that page is skipped.
        ViewGroup page = (ViewGroup) ((RecyclerView) calendar.findViewById(R.id.calendarCV)).getChildAt(0);
        boolean inMonth = false;
        for (int w = 1; w < page.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) page.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                String number = ((TextView) week.getChildAt(d).findViewById(R.id.calendarDayTV)).getText().toString();
                // Each "1" toggles inMonth, so days from the months before and after are never
                // matched: a grid opening 29, 30, 31, 1 skips the first three.
                if (number.equals("1")) inMonth = !inMonth;
                if (inMonth && number.equals(String.valueOf(dayOfMonth))) return week.getChildAt(d);
            }
        }
        throw new AssertionError(dayOfMonth);
    }

    @Test
    public void withoutProBothTabsShowTheUpgradePlaceholder() {
        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        View week = openTab(stats, 1, WeekFragment.class);
        assertEquals(View.VISIBLE, week.findViewById(R.id.blurredWeekFL).getVisibility());
        assertEquals(View.GONE, week.findViewById(R.id.weekLL).getVisibility());
        View calendar = openTab(stats, 2, CalendarFragment.class);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.blurredCalendarFL).getVisibility());
        calendar.findViewById(R.id.upgradeToProTV).performClick();
        assertEquals(UpgradeToPro.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
        shadowOf(getMainLooper()).idle();
    }
}
