/*
 * Moves WeekStatsFragment's selected week one step and requests that week's fasts. Mode 0 steps
 * back while the selection is after firstWeekStart; any other mode steps forward while it is
 * before currentWeekStart. A successful step first updates selectedWeekStart and then passes the
 * new value to weekFastsTrigger.
 */
package stats;

import android.view.View;

import com.torlera.garvavan.persistence.database.FastingViewModel;
import time.DateTime;

public final class WeekNavClickListener implements View.OnClickListener {

    public final WeekStatsFragment fragment;
    public final FastingViewModel viewModel;
    public final int mode;

    public WeekNavClickListener(WeekStatsFragment fragment, FastingViewModel viewModel, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                WeekStatsFragment fragment = this.fragment;

                DateTime current = fragment.selectedWeekStart;
                DateTime min = fragment.firstWeekStart;

                // With no lower bound, the current time is used, so backward steps then work only
                // while the selection lies in the future.
                long minMillis = min == null ? System.currentTimeMillis() : min.getMillis();
                // The test is strict, so reaching the bound stops further steps: a selection equal
                // to firstWeekStart stays put.
                if (current.getMillis() > minMillis) {
                    FastingViewModel viewModel = this.viewModel;
                    fragment = this.fragment;

                    DateTime currentWeek = fragment.selectedWeekStart;
                    // Subtracts one week in the cursor's own chronology, keeping the time of day
                    // and the weekday.
                    DateTime newWeek = fragment.selectedWeekStart = currentWeek.withMillis(currentWeek.chronology.weeks().subtract(currentWeek.millis, 1));
                    viewModel.weekFastsTrigger.k(newWeek);
                }
                break;
            }
            default: {
                WeekStatsFragment fragment = this.fragment;

                DateTime current = fragment.selectedWeekStart;
                DateTime max = fragment.currentWeekStart;

                long maxMillis = max == null ? System.currentTimeMillis() : max.getMillis();
                // The test is strict, so a selection already at currentWeekStart does not move
                // forward.
                if (current.getMillis() < maxMillis) {
                    DateTime newWeek = fragment.selectedWeekStart = fragment.selectedWeekStart.nextWeek();
                    viewModel.weekFastsTrigger.k(newWeek);
                }
                break;
            }
        }
    }
}
