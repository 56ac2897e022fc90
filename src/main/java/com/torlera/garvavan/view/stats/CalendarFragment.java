/*
 * Shows a month-by-month calendar of ended fasts when pro features are on, or a blurred
 * placeholder with an upgrade link when they are off. Each time the view model delivers the fasts
 * for the current month, updateDecorators rebuilds calendarMap keyed by date, fixLongFasts spreads
 * fasts longer than a day across the dates that follow, countDays refreshes the logged and
 * completed totals, and then the calendar is redrawn. The day binder reads calendarMap to pick
 * each date's background, so the map must be complete before notifyCalendarChanged. currentMonth
 * is shared by the arrows, the scroll listener, the header, the day totals and the saved state.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;
import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.FastViewModel;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastCalendarDecorator;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.UpgradeToPro;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.joda.time.DateTime;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;

public class CalendarFragment extends Fragment{

    /**
     * Keyed by LocalDate.toString(), the ISO yyyy-MM-dd form that both Joda-Time and ThreeTen
     * produce. This lets keys built from Joda start times match the ThreeTen dates the day binder
     * looks up. updateDecorators replaces the whole map, and fixLongFasts then extends it in
     * place.
     */
    private Map<String, FastCalendarDecorator> calendarMap = new HashMap<>();
    private CalendarView calendarCV;
    private TextView monthYearTV, loggedDaysTV, completedDaysTV, hoursFastedTV;
    /**
     * The month shown and queried. It is restored from saved state and kept between firstMonth and
     * the current month by the arrow checks and the calendar's range.
     */
    private YearMonth currentMonth = YearMonth.now();
    /**
     * Earliest month the calendar can show and the left arrow can reach.
     */
    private YearMonth firstMonth = YearMonth.of(2016, 1 );
    private YearMonth lastMonth = YearMonth.now();

    private FastViewModel fastViewModel;

    static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_calendar, container, false);

        if (savedInstanceState != null) {
            // Reads back the yyyy-MM text written in onSaveInstanceState, so recreating the view
            // keeps the same month.
            currentMonth = YearMonth.parse(savedInstanceState.getString("calendarCurrentMonth"));
        }

        final LinearLayout calendarLL = view.findViewById(R.id.calendarLL);
        FrameLayout blurredCalendarFL = view.findViewById(R.id.blurredCalendarFL);

        // Without pro features none of the setup below runs, so calendarCV and the text views stay
        // unset and no data is observed.
        if (PreferencesService.INSTANCE.areProFeaturesEnabled()) {
            calendarLL.setVisibility(View.VISIBLE);
            blurredCalendarFL.setVisibility(View.GONE);

            fastViewModel = ViewModelProviders.of(getActivity()).get(FastViewModel.class);
            // LiveData delivers only once the view lifecycle is started, which is after
            // onCreateView has assigned calendarCV and the text views used here. The order
            // matters: fixLongFasts reads the map updateDecorators just built, and countDays runs
            // after both so that dates added for long fasts are counted.
            fastViewModel.getEndedFastsBetween(currentMonth).observe(getViewLifecycleOwner(), new Observer<List<Fast>>() {
                @Override
                public void onChanged(List<Fast> fasts) {
                    updateDecorators(fasts);
                    fixLongFasts(fasts);
                    countDays();
                    calendarCV.notifyCalendarChanged();
                }
            });

            final ImageView calendarLeftArrowIV = view.findViewById(R.id.calendarLeftArrowIV);
            calendarLeftArrowIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops at firstMonth. The header is updated by the month scroll listener, not
                    // here.
                    if (currentMonth.isAfter(firstMonth)) {
                        currentMonth = currentMonth.minusMonths(1);
                        scrollToMonth();
                    }
                }
            });

            final ImageView calendarRightArrowIV = view.findViewById(R.id.calendarRightArrowIV);
            calendarRightArrowIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Never moves past the current month, which is also the last month in the
                    // calendar's range.
                    if (currentMonth.isBefore(YearMonth.now())) {
                        currentMonth = currentMonth.plusMonths(1);
                        scrollToMonth();
                    }
                }
            });

            calendarCV = view.findViewById(R.id.calendarCV);
            calendarCV.setDayBinder(new DayBinder<DayViewContainer>() {
                @Override
                public DayViewContainer create(View view) {
                    return new DayViewContainer(view);
                }

                // Day views are recycled, so every binding first clears the backgrounds, the today
                // marker and the clickable fast before applying this date's state.
                @Override public void bind(DayViewContainer dayViewContainer, CalendarDay calendarDay) {
                    dayViewContainer.calendarDayTV.setText(String.valueOf(calendarDay.getDate().getDayOfMonth()));

                    // clean up state left from a previous binding
                    dayViewContainer.calendarDayTV.setBackground(null);
                    dayViewContainer.calendarDayV.setBackground(null);
                    dayViewContainer.calendarDayTodayV.setVisibility(View.INVISIBLE);
                    dayViewContainer.fast = null;

                    // Only dates of the displayed month are decorated and clickable. Leading and
                    // trailing dates from neighbouring months are only dimmed.
                    if (calendarDay.getOwner() == DayOwner.THIS_MONTH) {
                        dayViewContainer.calendarDayTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        FastCalendarDecorator fastCalendarDecorator = calendarMap.get(calendarDay.getDate().toString());

                        if (fastCalendarDecorator != null) {
                            dayViewContainer.fast = fastCalendarDecorator;
                            if (fastCalendarDecorator.isFastCompleted()) {
                                // START, MIDDLE and END pieces go on the day number's own
                                // background. COMPLETED_SINGLE and any other type fall to default
                                // and use calendarDayV, as uncompleted days do.
                                switch (fastCalendarDecorator.getFastCalendarType()) {
                                    default:
                                        dayViewContainer.calendarDayV.setBackgroundResource(R.drawable.calendar_continous_single);
                                        break;
                                    case COMPLETED_START:
                                        dayViewContainer.calendarDayTV.setBackgroundResource(R.drawable.calendar_continous_start);
                                        break;
                                    case COMPLETED_MIDDLE:
                                        dayViewContainer.calendarDayTV.setBackgroundResource(R.drawable.calendar_continous_middle);
                                        break;
                                    case COMPLETED_END:
                                        dayViewContainer.calendarDayTV.setBackgroundResource(R.drawable.calendar_continous_end);
                                        break;
                                }
                            } else {
                                dayViewContainer.calendarDayV.setBackgroundResource(R.drawable.calendar_uncompleted);
                            }
                        }

                        if (LocalDate.now().equals(calendarDay.getDate())) {
                            dayViewContainer.calendarDayTodayV.setVisibility(View.VISIBLE);
                        } else {
                            dayViewContainer.calendarDayTodayV.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        dayViewContainer.calendarDayTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.lightBlue));
                    }
                }
            });

            calendarCV.setMonthHeaderBinder(new MonthHeaderFooterBinder<DaysOfWeekViewContainer>() {
                @Override
                public DaysOfWeekViewContainer create(View view) {
                    return new DaysOfWeekViewContainer(view);
                }

                // Nothing is bound per month, so the header keeps whatever its layout defines.
                @Override public void bind(DaysOfWeekViewContainer daysOfWeekViewContainer, CalendarMonth calendarMonth) {

                }
            });

            // The scrollable range runs from firstMonth through the month at creation time, with
            // weeks starting on Monday.
            calendarCV.setup(firstMonth, lastMonth, DayOfWeek.MONDAY);

            calendarCV.setMonthScrollListener(new Function1<CalendarMonth, Unit>() {
                @Override public Unit invoke(CalendarMonth calendarMonth) {
                    // Swipes also change the month, so currentMonth is re-derived from the month
                    // the calendar reports rather than trusted from the arrows.
                    currentMonth = YearMonth.of(calendarMonth.getYear(), calendarMonth.getMonth());
                    fastViewModel.getEndedFastsBetween(currentMonth);
                    updateMonthYearHeader();
                    return null;
                }
            });
            // Opens on the restored or current month rather than on the first month in range.
            calendarCV.scrollToMonth(currentMonth);

            monthYearTV = view.findViewById(R.id.monthYearTV);
            loggedDaysTV = view.findViewById(R.id.loggedDaysTV);
            completedDaysTV = view.findViewById(R.id.completedDaysTV);
            hoursFastedTV = view.findViewById(R.id.hoursFastedTV);

            // First fill of the header. Later changes come from the month scroll listener.
            updateMonthYearHeader();
        } else {
            calendarLL.setVisibility(View.GONE);
            blurredCalendarFL.setVisibility(View.VISIBLE);
            TextView upgradeToProTV = view.findViewById(R.id.upgradeToProTV);
            upgradeToProTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent upgradeToPro = new Intent(getContext(), UpgradeToPro.class);
                    startActivity(upgradeToPro);
                }
            });
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as YearMonth's ISO yyyy-MM text, which YearMonth.parse reads back in
        // onCreateView.
        outState.putString("calendarCurrentMonth", currentMonth.toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the views of one day cell. The binder sets fast only for decorated dates of the
     * displayed month and clears it on every rebind.
     */
    private class DayViewContainer extends ViewContainer {
        View calendarDayV, calendarDayTodayV;
        TextView calendarDayTV;
        Fast fast;

        DayViewContainer(View view) {
            super(view);
            calendarDayV = view.findViewById(R.id.calendarDayV);
            calendarDayTV = view.findViewById(R.id.calendarDayTV);
            calendarDayTodayV = view.findViewById(R.id.calendarDayTodayV);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on undecorated days do nothing. Decorated days open the editor and pass
                    // the decorator, which is itself a Fast, as the extra.
                    if (fast != null) {
                        Intent addEditFast = new Intent(getContext(), AddEditFast.class);
                        addEditFast.putExtra("fast", fast);
                        startActivity(addEditFast);
                    }
                }
            });
        }
    }

    private class DaysOfWeekViewContainer extends ViewContainer {
        LinearLayout daysOfTheWeekLL;
        DaysOfWeekViewContainer(View view) {
            super(view);
            daysOfTheWeekLL = view.findViewById(R.id.daysOfTheWeekLL);
        }
    }

    private void scrollToMonth() {
        calendarCV.smoothScrollToMonth(currentMonth);
    }

    private void updateMonthYearHeader() {
        // Full month name and four-digit year in US English whatever the device locale, so month 3
        // renders as March followed by the year.
        DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern("MMMM yyyy").toFormatter(Locale.US);
        String formattedDateString = formatter.format(currentMonth);
        monthYearTV.setText(formattedDateString);
    }

    /**
     * Past months are measured against their full length, and the current month only against the
     * days elapsed so far. For example, viewing the current month on its 14th day with 5 logged
     * and 3 completed days gives 5 of 14 and 3 of 14.
     */
    private void updateDaysInThisMonth(int daysWithFastLogs, int completedDays) {
        int dayCount;
        if (currentMonth.isBefore(YearMonth.now())) {
            dayCount = currentMonth.lengthOfMonth();
        } else {
            dayCount = LocalDate.now().getDayOfMonth();
        }
        loggedDaysTV.setText(getString(R.string.n_of_m_days, daysWithFastLogs, dayCount));

        completedDaysTV.setText(getString(R.string.n_of_m_days, completedDays, dayCount));
    }

    private void updateHoursFastedInThisMonth(float hoursFasted) {
        // The plural form is chosen from the hours rounded up, while the text shows one decimal.
        // For example, 0.5 hours picks the quantity-1 form and displays 0.5, and 0 hours picks
        // quantity 0.
        hoursFastedTV.setText(
                getResources().getQuantityString(
                        R.plurals.n_hours,
                        (int)Math.ceil(hoursFasted),
                        String.format(Locale.US, "%.1f", hoursFasted)
                )
        );
    }

    private void countDays() {
        int completedDays = 0;
        // Each map key is one calendar date, so the map size is the number of logged days,
        // including dates added by fixLongFasts.
        for (Map.Entry<String, FastCalendarDecorator> fastLog : calendarMap.entrySet()) {
            if (fastLog.getValue().isFastCompleted()) {
                completedDays++;
            }
        }
        updateDaysInThisMonth(calendarMap.size(), completedDays);
    }

    /**
     * Spreads each fast longer than HOURS_IN_A_DAY across the dates after its start and re-types
     * neighbouring entries so that streak pieces still connect. It relies on updateDecorators
     * having put an entry at every fast's start date, because that entry is read without a null
     * check. That entry's completion decides how every added date is typed.
     */
    private void fixLongFasts(List<Fast> fasts) {
        for (int i = 0; i < fasts.size(); i++) {
            Fast fast = fasts.get(i);

            if (fast == null || fast.getFastedHours() <= FastConstants.HOURS_IN_A_DAY) {
                // no need to fix anything
                continue;
            }

            // The day count comes from the duration, not from clock times. A fast lasting two and
            // a half times HOURS_IN_A_DAY gives numberOfDays 3 and fastEndDay 2, so offset 1 is a
            // middle date and offset 2 is the last date.
            int numberOfDays = (int)Math.ceil(fast.getFastedHours() / FastConstants.HOURS_IN_A_DAY);
            int fastEndDay = numberOfDays - 1;

            FastCalendarDecorator fastCalendarDecorator = calendarMap.get(fast.getStartTime().toLocalDate().toString());

            // first day fix
            if (fastCalendarDecorator.isFastCompleted()) {
                FastCalendarDecorator previousFastCalendarDecorator = calendarMap.get(fast.getStartTime().minusDays(1).toLocalDate().toString());
                // A completed start date becomes START when the day before has no entry or an
                // uncompleted one. When the day before is completed, the two streaks merge: a
                // SINGLE there becomes START, an END becomes MIDDLE, and this date becomes MIDDLE.
                // An uncompleted start date keeps its UNCOMPLETED type.
                if (previousFastCalendarDecorator == null) {
                    fastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_START);
                } else
                if (previousFastCalendarDecorator.isFastCompleted()) {
                    FastCalendarDecorator.FastCalendarType ft = previousFastCalendarDecorator.getFastCalendarType();
                    if (FastCalendarDecorator.FastCalendarType.COMPLETED_SINGLE.equals(ft)) {
                        previousFastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_START);
                    }
                    if (FastCalendarDecorator.FastCalendarType.COMPLETED_END.equals(ft)) {
                        previousFastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE);
                    }
                    fastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE);
                } else {
                    fastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_START);
                }
            }

            // middle days fix
            for (int middleDay = 1; middleDay < fastEndDay; middleDay++) {
                // Every date strictly between the start and the last date gets a fresh decorator
                // typed by the start date's completion. This replaces any entry another fast put
                // there.
                String key = fast.getStartTime().plusDays(middleDay).toLocalDate().toString();
                if (fastCalendarDecorator.isFastCompleted()) {
                    FastCalendarDecorator middleFast = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE);
                    calendarMap.put(key, middleFast);
                } else {
                    FastCalendarDecorator middleFast = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.UNCOMPLETED);
                    calendarMap.put(key, middleFast);
                }
            }

            // last day fix
            String endFastKey = fast.getStartTime().plusDays(fastEndDay).toLocalDate().toString();
            FastCalendarDecorator endFastCalendarDecorator = calendarMap.get(endFastKey);

            // The date after the last covered date, used to join a streak that follows.
            FastCalendarDecorator nextFastCalendarDecorator = calendarMap.get(fast.getStartTime().plusDays(fastEndDay + 1).toLocalDate().toString());

            // Another fast already starts on the last covered date.
            if (endFastCalendarDecorator != null) {
                if (fastCalendarDecorator.isFastCompleted()) {
                    // If that fast is completed, it joins this streak: SINGLE becomes END and
                    // START becomes MIDDLE.
                    if (endFastCalendarDecorator.isFastCompleted()) {
                        FastCalendarDecorator.FastCalendarType ft = endFastCalendarDecorator.getFastCalendarType();
                        if (FastCalendarDecorator.FastCalendarType.COMPLETED_SINGLE.equals(ft)) {
                            endFastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_END);
                        }
                        if (FastCalendarDecorator.FastCalendarType.COMPLETED_START.equals(ft)) {
                            endFastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE);
                        }
                    } else {
                        // If that fast is uncompleted, this streak must close one day earlier. The
                        // date before it turns START into SINGLE or MIDDLE into END, and with
                        // fastEndDay 1 that date is the start date itself.
                        FastCalendarDecorator previousFastLog = calendarMap.get(fast.getStartTime().plusDays(fastEndDay - 1).toLocalDate().toString());
                        if (previousFastLog != null) {
                            FastCalendarDecorator.FastCalendarType ft = previousFastLog.getFastCalendarType();
                            if (FastCalendarDecorator.FastCalendarType.COMPLETED_START.equals(ft)) {
                                previousFastLog.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_SINGLE);
                            }
                            if (FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE.equals(ft)) {
                                previousFastLog.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_END);
                            }
                        }
                    }
                } else {
                    // An uncompleted long fast marks the date uncompleted even though another fast
                    // started there.
                    endFastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.UNCOMPLETED);
                }
            } else {
                // The last date is free, so it gets a new entry for this fast. A completed entry
                // on the following date makes it MIDDLE and turns that entry's SINGLE into END or
                // its START into MIDDLE. Otherwise a completed fast ends here as END.
                if (nextFastCalendarDecorator != null) {
                    if (fastCalendarDecorator.isFastCompleted()) {
                        if (nextFastCalendarDecorator.isFastCompleted()) {
                            FastCalendarDecorator.FastCalendarType ft = nextFastCalendarDecorator.getFastCalendarType();
                            if (FastCalendarDecorator.FastCalendarType.COMPLETED_SINGLE.equals(ft)) {
                                nextFastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_END);
                            }
                            if (FastCalendarDecorator.FastCalendarType.COMPLETED_START.equals(ft)) {
                                nextFastCalendarDecorator.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE);
                            }
                            FastCalendarDecorator endFastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE);
                            calendarMap.put(endFastKey, endFastLog);
                        } else {
                            FastCalendarDecorator endFastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_END);
                            calendarMap.put(endFastKey, endFastLog);
                        }
                    } else {
                        FastCalendarDecorator endFastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.UNCOMPLETED);
                        calendarMap.put(endFastKey, endFastLog);
                    }
                } else {
                    if (fastCalendarDecorator.isFastCompleted()) {
                        DateTime startTime = fastCalendarDecorator.getStartTime();
                        DateTime endTime = fastCalendarDecorator.getEndTime();
                        YearMonth startYearMonth = YearMonth.of(startTime.getYear(), startTime.getMonthOfYear());
                        YearMonth endYearMonth = YearMonth.of(endTime.getYear(), endTime.getMonthOfYear());
                        // Only the month of year of the start and end times is compared. If the
                        // fast ends in the same month, its last date becomes END. If it runs into
                        // the next month, no last-date entry is added, and the date before closes
                        // the streak instead, with START becoming SINGLE and MIDDLE becoming END.
                        if (startYearMonth.getMonth().equals(endYearMonth.getMonth())) {
                            FastCalendarDecorator endFastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_END);
                            calendarMap.put(endFastKey, endFastLog);
                        } else {
                            FastCalendarDecorator previousFastLog = calendarMap.get(fast.getStartTime().plusDays(fastEndDay - 1).toLocalDate().toString());
                            if (previousFastLog != null) {
                                FastCalendarDecorator.FastCalendarType ft = previousFastLog.getFastCalendarType();
                                if (FastCalendarDecorator.FastCalendarType.COMPLETED_START.equals(ft)) {
                                    previousFastLog.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_SINGLE);
                                }
                                if (FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE.equals(ft)) {
                                    previousFastLog.setFastCalendarType(FastCalendarDecorator.FastCalendarType.COMPLETED_END);
                                }
                            }
                        }
                    } else {
                        FastCalendarDecorator endFastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.UNCOMPLETED);
                        calendarMap.put(endFastKey, endFastLog);
                    }
                }
            }
        }
    }

    /**
     * Builds a new map with one decorator per fast, keyed by start date, and totals every fast's
     * hours for the header. A second fast starting on the same date replaces the first in the map,
     * though both add their hours.
     */
    private void updateDecorators(List<Fast> fasts) {
        Map<String, FastCalendarDecorator> calendarMap = new HashMap<>();
        float hoursFasted = 0;

        for (int i = 0; i < fasts.size(); i++) {
            Fast fast = fasts.get(i);

            if (fast != null) {
                FastCalendarDecorator fastLog = null;

                if (fast.isFastCompleted()) {
                    Fast previousFast = null, nextFast = null;
                    // Neighbours come only from list positions i - 1 and i + 1, so a streak is
                    // recognised only when fasts on consecutive dates are also adjacent in the
                    // list.
                    if (i != 0) {
                        previousFast = fasts.get(i - 1);
                        org.joda.time.LocalDate previousDay = fast.getStartTime().minusDays(1).toLocalDate();
                        if (!previousDay.equals(previousFast.getStartTime().toLocalDate())) {
                            previousFast = null;
                        }
                    }

                    if (i != fasts.size() - 1) {
                        nextFast = fasts.get(i + 1);
                        org.joda.time.LocalDate nextDay = fast.getStartTime().plusDays(1).toLocalDate();
                        if (!nextDay.equals(nextFast.getStartTime().toLocalDate())) {
                            nextFast = null;
                        }
                    }

                    boolean previousCompleted = previousFast != null && previousFast.isFastCompleted();
                    boolean nextCompleted = nextFast != null && nextFast.isFastCompleted();

                    // Month edges force a single piece. A fast on the 1st with no completed fast
                    // on the 2nd is SINGLE even if the day before was completed. A fast on the
                    // month's last day with no completed fast the day before is SINGLE even if the
                    // next day is completed. Otherwise, completed fasts on the 3rd, 4th and 5th
                    // become START, MIDDLE and END.
                    if (fast.getStartTime().toLocalDate().isEqual(fast.getStartTime().toLocalDate().withDayOfMonth(1))
                            && !nextCompleted) {
                        fastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_SINGLE);
                    } else if (fast.getStartTime().toLocalDate().isEqual(
                            fast.getStartTime().toLocalDate().withDayOfMonth(fast.getStartTime().dayOfMonth().withMaximumValue().getDayOfMonth()))
                            && !previousCompleted
                    ) {
                        fastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_SINGLE);
                    } else if (previousCompleted && nextCompleted) {
                        fastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_MIDDLE);
                    } else if (previousCompleted) {
                        fastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_END);
                    } else if (nextCompleted) {
                        fastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_START);
                    } else {
                        fastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.COMPLETED_SINGLE);
                    }
                } else {
                    fastLog = new FastCalendarDecorator(fast, FastCalendarDecorator.FastCalendarType.UNCOMPLETED);
                }

                calendarMap.put(fast.getStartTime().toLocalDate().toString(), fastLog);
                hoursFasted += fast.getFastedHours();
            }
        }

        updateHoursFastedInThisMonth(hoursFasted);
        // Assigned only after the loop, so the field switches to the finished map in one step.
        this.calendarMap = calendarMap;
    }
}
