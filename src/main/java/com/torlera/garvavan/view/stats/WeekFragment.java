/*
 * Shows one Monday-to-Sunday week of ended fasts and lets the user step between weeks with two
 * arrows, limited to a range from a fixed earliest week up to the current week. The week being
 * viewed is kept in startOfWeek and survives recreation through the saved-instance bundle. When
 * pro features are enabled, a LiveData observer on the activity-scoped FastViewModel turns each
 * fast list into an array of day entries for WeekAdapter, refreshes the week label and scrolls
 * back to the top. Otherwise the list is hidden, and a blurred placeholder with a link to the
 * upgrade screen is shown instead.
 */
package com.torlera.garvavan.view.stats;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.FastViewModel;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastWeekDto;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.UpgradeToPro;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class WeekFragment extends Fragment {

    private DateTime startOfWeek;
    private DateTime firstWeek;
    private DateTime lastWeek;
    private TextView weekTV;
    private RecyclerView weekRV;
    private WeekAdapter weekAdapter;

    public WeekFragment() {
        super();
        // withTimeAtStartOfDay followed by withDayOfWeek(MONDAY) gives midnight on the Monday of
        // the current ISO week. For example, a Thursday afternoon maps to the preceding Monday at
        // 00:00.
        startOfWeek = DateTime.now(FastUtils.getDeviceTimezone()).withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY);
        // The lower bound for the left arrow, normalised to a Monday at midnight in the device
        // zone in the same way as startOfWeek, so the comparison stops exactly on it.
        firstWeek = DateTime.parse("2016-01-01").withZone(FastUtils.getDeviceTimezone()).withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY);
        // The upper bound for the right arrow: the current week. It is set only here and is not
        // changed when a saved week is restored.
        lastWeek = DateTime.now(FastUtils.getDeviceTimezone()).withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY);
    }

    static WeekFragment newInstance() {
        return new WeekFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stats_week, container, false);

        // Restores the week the user was viewing; the key and the string form must match those
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            String savedStartOfWeek = savedInstanceState.getString("weekStartOfWeek");
            startOfWeek = new DateTime(savedStartOfWeek);
        }

        LinearLayout weekLL = rootView.findViewById(R.id.weekLL);
        FrameLayout blurredWeekFL = rootView.findViewById(R.id.blurredWeekFL);

        if (PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            weekLL.setVisibility(View.VISIBLE);
            blurredWeekFL.setVisibility(View.GONE);

            // Scoping the view model to the activity lets this fragment share it with others in
            // the same activity.
            FastViewModel fastViewModel = ViewModelProviders.of(getActivity()).get(FastViewModel.class);
            // The observer can use weekAdapter and weekRV even though they are assigned below,
            // because LiveData delivers values only once the view lifecycle is started, which
            // happens after onCreateView returns.
            fastViewModel.getEndedFastsBetween(startOfWeek).observe(getViewLifecycleOwner(), new Observer<List<Fast>>() {
                @Override
                public void onChanged(List<Fast> fasts) {
                    // Update the RecyclerView with the new week's FastWeekDto
                    weekAdapter.updateFastWeekDtos(getFastWeekDtos(fasts));

                    // Update the week displayed selector
                    updateCurrentWeek();

                    // Scroll the RecyclerView to start
                    weekRV.scrollToPosition(0);
                }
            });

            weekRV = rootView.findViewById(R.id.weekRV);
            // The item rows do not change the RecyclerView's own size, which lets it skip a layout
            // pass on data changes.
            weekRV.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            weekRV.setLayoutManager(layoutManager);

            weekAdapter = new WeekAdapter(getContext());
            weekRV.setAdapter(weekAdapter);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
            dividerItemDecoration.setDrawable(getContext().getDrawable(R.drawable.divider));
            weekRV.addItemDecoration(dividerItemDecoration);
            weekTV = rootView.findViewById(R.id.weekTV);

            final ImageView weekLeftArrowIV = rootView.findViewById(R.id.weekLeftArrowIV);
            weekLeftArrowIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both values are Mondays at midnight, so this stops once startOfWeek reaches
                    // firstWeek.
                    if (startOfWeek.isAfter(firstWeek)) {
                        startOfWeek = startOfWeek.minusWeeks(1);
                        fastViewModel.getEndedFastsBetween(startOfWeek);
                    }
                }
            });

            ImageView weekRightArrowIV = rootView.findViewById(R.id.weekRightArrowIV);
            weekRightArrowIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving forward stops at the current week, so weeks in the future are never
                    // requested.
                    if (startOfWeek.isBefore(lastWeek)) {
                        startOfWeek = startOfWeek.plusWeeks(1);
                        fastViewModel.getEndedFastsBetween(startOfWeek);
                    }
                }
            });
        } else {
            weekLL.setVisibility(View.GONE);
            blurredWeekFL.setVisibility(View.VISIBLE);

            TextView upgradeToProTV = rootView.findViewById(R.id.upgradeToProTV);
            upgradeToProTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), UpgradeToPro.class));
                }
            });
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as the DateTime string and parsed back in onCreateView.
        outState.putString("weekStartOfWeek", startOfWeek.toString());
        super.onSaveInstanceState(outState);
    }

    private void updateCurrentWeek() {
        // The label is derived from startOfWeek, so it must be refreshed after each week change,
        // which the observer does.
        weekTV.setText(FastUtils.getWeekInterval(startOfWeek));
    }

    private FastWeekDto[] getFastWeekDtos(List<Fast> fasts) {
        // Create array with 7 FastWeekDtos
        FastWeekDto[] fastWeekDtoArray = new FastWeekDto[DateTimeConstants.DAYS_PER_WEEK];
        for (int i = 0; i < DateTimeConstants.DAYS_PER_WEEK; i++) {
            // Entry i is the date i days after Monday, so index 0 is Monday and index 6 is Sunday.
            fastWeekDtoArray[i] = new FastWeekDto(startOfWeek.plusDays(i).toLocalDate());
        }

        // Add the fasts to each day
        for (Fast fast : fasts) {
            // The ISO day of the week runs from 1 (Monday) to 7 (Sunday), so subtracting one gives
            // the array index; a fast starting on Friday goes to index 4. If two fasts start on
            // the same day, the later one in the list replaces the earlier one.
            fastWeekDtoArray[fast.getStartTime().getDayOfWeek() - 1].setFast(fast);
        }

        return fastWeekDtoArray;
    }
}
