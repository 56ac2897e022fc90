/*
 * Shows one week of fasts at a time for pro users and an upgrade prompt for everyone else.
 * selectedWeekStart is the shared cursor: WeekNavClickListener moves it one week at a time between
 * firstWeekStart and currentWeekStart and pushes it to the view model's weekFastsTrigger.
 * FastsObserver receives that week's fasts, builds seven day entries for WeekAdapter and rewrites
 * the range title. The cursor is saved as a string and restored when the view is created again.
 */
package stats;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewLifecycleOwner;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crashreport.ViewModels;
import parcelables.BackgroundTask;
import android.widget.TextView;
import java.util.Locale;
import androidx.lifecycle.Observer;
import com.torlera.garvavan.persistence.entity.Fast;
import java.util.List;
import clicks.ClickDispatcher;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.FastingViewModel;
import prefs.AppPreferences;
import time.Chronology;
import time.ClockHolder;
import time.DateTime;
import time.Zone;
import util.Converters;

public class WeekStatsFragment extends Fragment {

    /**
     * Lower bound for backward steps: a fixed parsed date moved into the default zone, floored to
     * start of day and week day 1.
     */
    public final DateTime firstWeekStart;
    /**
     * Upper bound for forward steps. It is fixed when the fragment is constructed and does not
     * move if the fragment outlives the week.
     */
    public final DateTime currentWeekStart;

    /**
     * Starts at week day 1 of the current week at start of day; a restored value or navigation
     * later replaces it.
     */
    public DateTime selectedWeekStart = DateTime.now(Converters.defaultZone()).withTimeAtStartOfDay().withDayOfWeek(1);
    public RecyclerView weekRecycler;
    public TextView weekRangeText;
    public WeekAdapter weekAdapter;

    public WeekStatsFragment() {
        DateTime parsed = DateTime.parse("2016-01-01");
        Zone zone = Converters.defaultZone();
        // the parsed date moved into the default zone
        Chronology chronology = ClockHolder.resolveChronology(parsed.chronology.withZone(zone));
        // The parsed value is reused when the zone change leaves its chronology unchanged;
        // otherwise the same millis are wrapped in the new chronology before flooring.
        firstWeekStart = (chronology != parsed.chronology ? new DateTime(parsed.millis, chronology) : parsed).withTimeAtStartOfDay().withDayOfWeek(1);
        currentWeekStart = DateTime.now(Converters.defaultZone()).withTimeAtStartOfDay().withDayOfWeek(1);
    }

    /**
     * Inflates the week layout; the week list is set up only for pro users.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_week, container, false);

        // Restores the cursor that onSaveInstanceState wrote under the same key.
        if (savedInstanceState != null) {
            String weekAsString = savedInstanceState.getString("weekStartOfWeek");
            selectedWeekStart = new DateTime(weekAsString);
        }

        View weekLayout = view.findViewById(R.id.weekLL);
        View blurredLayout = view.findViewById(R.id.blurredWeekFL);

        // Non-pro users return early, so the trigger, observer, list, title and arrows are never
        // set up and those fields stay null.
        if (AppPreferences.INSTANCE.isPro()) {
            weekLayout.setVisibility(View.VISIBLE);
            blurredLayout.setVisibility(View.GONE);
        } else {
            weekLayout.setVisibility(View.GONE);
            blurredLayout.setVisibility(View.VISIBLE);

            TextView upgradeToProText = view.findViewById(R.id.upgradeToProTV);
            upgradeToProText.setOnClickListener(new ClickDispatcher(6, this));
            return view;
        }

        FastingViewModel viewModel = (FastingViewModel) ViewModels.of(i()).get(FastingViewModel.class);
        // Pushes the cursor, including a restored one, so the week query matches what the title
        // will show.
        viewModel.weekFastsTrigger.k(selectedWeekStart);

        FastViewLifecycleOwnerCheck:
        {
        }
        FragmentViewLifecycleOwner lifecycleOwner = mViewLifecycleOwner;
        // Same check and message as getViewLifecycleOwner: the owner exists only between
        // onCreateView and onDestroyView.
        if (lifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        // The observer uses weekAdapter, weekRangeText and weekRecycler, which are assigned below,
        // so its first callback must come after they are set.
        final FastsObserver callback = new FastsObserver(this);
        viewModel.weekFastsSource.d(lifecycleOwner, callback);

        weekRecycler = view.findViewById(R.id.weekRV);
        weekRecycler.setHasFixedSize(true);

        Context context = k();
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        weekRecycler.setLayoutManager(layoutManager);

        weekAdapter = new WeekAdapter(k());
        weekRecycler.setAdapter(weekAdapter);

        context = k();
        // The divider takes the layout manager's orientation, so its lines match the list
        // direction.
        int orientation = layoutManager.mOrientation;
        DividerItemDecoration divider = new DividerItemDecoration(context, orientation);

        Drawable drawable = k().getDrawable(R.drawable.divider);
        // A missing divider drawable stops view creation with an exception instead of adding an
        // empty decoration.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider.mDivider = drawable;
        weekRecycler.addItemDecoration(divider);

        weekRangeText = view.findViewById(R.id.weekTV);

        ImageView leftButton = view.findViewById(R.id.weekLeftArrowIV);
        // Mode 0 steps back one week; mode 1 steps forward.
        leftButton.setOnClickListener(new WeekNavClickListener(this, viewModel, 0));

        ImageView rightButton = view.findViewById(R.id.weekRightArrowIV);
        rightButton.setOnClickListener(new WeekNavClickListener(this, viewModel, 1));

        return view;
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it can later be reconstructed in a new instance of its process is restarted.
     *
     * @param bundle Bundle in which to place your saved state
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Stored via DateTime.toString and parsed back by new DateTime(String) in onCreateView.
        bundle.putString("weekStartOfWeek", selectedWeekStart.toString());
    }

    /**
     * Fills the seven days of the selected week (was app.listeners.FastListCallback's mode for this fragment).
     */
    static final class FastsObserver implements Observer {
        /**
         * The WeekStatsFragment this observer fills, cast on every change.
         */
        final Object target;

        FastsObserver(Object target) {
            this.target = target;
        }

        @Override
        public final void onChanged(Object obj) {
            // Expects a List of Fast for the selected week.
            List list = (List) obj;
                // Fill the seven days of the selected week
                List<Fast> fastList3 = list;
                WeekStatsFragment weekStatsFragment = (WeekStatsFragment) this.target;
                WeekAdapter weekAdapter = weekStatsFragment.weekAdapter;
                // Seven entries, one for each day offset 0 to 6 from selectedWeekStart; a day
                // without a fast keeps a null fast.
                BackgroundTask[] weekDays = new BackgroundTask[7];
                for (int day = 0; day < 7; day++) {
                    weekDays[day] = new BackgroundTask(weekStatsFragment.selectedWeekStart.l(day).n());
                }
                for (Fast fast : fastList3) {
                    g6.e_2 startTime = fast.getStartTime();
                    // Throws NullPointerException here when a fast has no start time.
                    startTime.getClass();
                    // The slot is the value computed from the start time, minus one, so that value
                    // must be 1 to 7. A later fast in the list for the same slot replaces an
                    // earlier one.
                    weekDays[startTime.l.f().c(startTime.k) - 1].fast = fast;
                }
                // The whole array is replaced rather than edited in place.
                weekAdapter.items = weekDays;
                weekAdapter.a.b();
                WeekStatsFragment weekStatsFragment2 = (WeekStatsFragment) this.target;
                TextView weekRangeText = weekStatsFragment2.weekRangeText;
                f6.c_2 weekStart = weekStatsFragment2.selectedWeekStart;
                String range;
                // With no cursor the title is empty. Otherwise both ends use the US-locale "MMMM
                // dd" pattern, a full month name and two-digit day, joined with " - ".
                if (weekStart == null) {
                    range = "";
                } else {
                    k6.b_2 formatter = k6.a_2.a("MMMM dd");
                    Locale locale = Locale.US;
                    range = String.format("%s - %s", formatter.j(locale).d(weekStart.o(1)), formatter.j(locale).d(weekStart.o(7)));
                }
                weekRangeText.setText(range);
                ((WeekStatsFragment) this.target).weekRecycler.a0(0);
                return;
        }
    }
}
