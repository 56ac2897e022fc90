// Stand-in for kizitonwose CalendarView 0.3.x, which cannot be had here.
package com.kizitonwose.calendarview.model;

public enum DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }
