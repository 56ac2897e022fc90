// Stand-in for kizitonwose CalendarView 0.3.x, which cannot be had here.
package com.kizitonwose.calendarview.model;

import org.threeten.bp.YearMonth;

/**
 * Omits the library's weekDays grid of days.
 */
public final class CalendarMonth {
    private final YearMonth yearMonth;

    public CalendarMonth(YearMonth yearMonth) { this.yearMonth = yearMonth; }

    public YearMonth getYearMonth() { return yearMonth; }

    public int getYear() { return yearMonth.getYear(); }

    public int getMonth() { return yearMonth.getMonthValue(); }
}
