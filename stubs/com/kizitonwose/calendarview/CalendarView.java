// Stand-in for kizitonwose CalendarView 0.3.x, which cannot be had here.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;
import com.torlera.garvavan.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Months side by side, one page each: the header from cv_monthHeaderResource, then 6 weeks of 7
 * days from cv_dayViewResource, with the neighbouring months' days owned by those months.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CalendarView extends RecyclerView {
    private final int dayViewResource, monthHeaderResource;
    private DayBinder dayBinder;
    private MonthHeaderFooterBinder monthHeaderBinder;
    private Function1<CalendarMonth, Unit> monthScrollListener;
    private YearMonth startMonth;
    private DayOfWeek firstDayOfWeek;
    private YearMonth reportedMonth;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0);
        monthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0);
        a.recycle();
        // Always horizontal and snapped one page at a time; the library reads cv_orientation and
        // cv_scrollMode, defaulting to vertical continuous scrolling.
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView view, int state) { reportMonth(); }

            @Override public void onScrolled(RecyclerView view, int dx, int dy) { reportMonth(); }
        });
    }

    public void setDayBinder(DayBinder<?> dayBinder) { this.dayBinder = dayBinder; }

    public void setMonthHeaderBinder(MonthHeaderFooterBinder<?> binder) { this.monthHeaderBinder = binder; }

    public void setMonthScrollListener(Function1<CalendarMonth, Unit> listener) { this.monthScrollListener = listener; }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.startMonth = startMonth;
        this.firstDayOfWeek = firstDayOfWeek;
        reportedMonth = null;
        setAdapter(new MonthAdapter((int) startMonth.until(endMonth, ChronoUnit.MONTHS) + 1));
    }

    public void scrollToMonth(YearMonth month) { scrollToPosition((int) startMonth.until(month, ChronoUnit.MONTHS)); }

    public void smoothScrollToMonth(YearMonth month) { smoothScrollToPosition((int) startMonth.until(month, ChronoUnit.MONTHS)); }

    public void notifyCalendarChanged() { getAdapter().notifyDataSetChanged(); }

    /** Tells the listener of a newly shown month once the pages have come to rest. */
    private void reportMonth() {
        int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (getScrollState() != SCROLL_STATE_IDLE || position == NO_POSITION) return;
        YearMonth month = startMonth.plusMonths(position);
        if (!month.equals(reportedMonth)) {
            reportedMonth = month;
            if (monthScrollListener != null) monthScrollListener.invoke(new CalendarMonth(month));
        }
    }

    private static class MonthHolder extends ViewHolder {
        ViewContainer header;
        final ViewContainer[] days = new ViewContainer[42];

        MonthHolder(View page) { super(page); }
    }

    private class MonthAdapter extends Adapter<MonthHolder> {
        private final int count;

        MonthAdapter(int count) { this.count = count; }

        @Override public int getItemCount() { return count; }

        @Override public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            MonthHolder holder = new MonthHolder(page);
            if (monthHeaderResource != 0) {
                View header = inflater.inflate(monthHeaderResource, page, false);
                page.addView(header);
                holder.header = monthHeaderBinder.create(header);
            }
            // Always six rows; the library's default out-date style fills only to the end of the
            // month's last row, so a month can have fewer.
            for (int week = 0; week < 6; week++) {
                LinearLayout row = new LinearLayout(getContext());
                page.addView(row);
                for (int i = 0; i < 7; i++) {
                    View day = inflater.inflate(dayViewResource, row, false);
                    day.setLayoutParams(new LinearLayout.LayoutParams(0, day.getLayoutParams().height, 1));
                    row.addView(day);
                    holder.days[week * 7 + i] = dayBinder.create(day);
                }
            }
            return holder;
        }

        @Override public void onBindViewHolder(MonthHolder holder, int position) {
            YearMonth month = startMonth.plusMonths(position);
            if (holder.header != null) monthHeaderBinder.bind(holder.header, new CalendarMonth(month));
            LocalDate first = month.atDay(1);
            LocalDate date = first.minusDays((first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7);
            for (ViewContainer container : holder.days) {
                int side = YearMonth.from(date).compareTo(month);
                DayOwner owner = side < 0 ? DayOwner.PREVIOUS_MONTH : side > 0 ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH;
                dayBinder.bind(container, new CalendarDay(date, owner));
                date = date.plusDays(1);
            }
        }
    }
}
