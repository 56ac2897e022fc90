// Stand-in for kizitonwose CalendarView 0.3.x, which cannot be had here.
package com.kizitonwose.calendarview.ui;

import android.view.View;

/** Holds one day or header view; the binders make and fill these. */
public class ViewContainer {
    private final View view;

    public ViewContainer(View view) { this.view = view; }

    public View getView() { return view; }
}
