// Stand-in for kizitonwose CalendarView 0.3.x, which cannot be had here.
package com.kizitonwose.calendarview.model;

import org.threeten.bp.LocalDate;

/**
 * Equality is by identity, unlike the library's value-equal class.
 */
public final class CalendarDay {
    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() { return date; }

    public DayOwner getOwner() { return owner; }
}
