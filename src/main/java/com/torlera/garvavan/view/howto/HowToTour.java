package com.torlera.garvavan.view.howto;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.u_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlera.garvavan.R;

import e.o;

import tour.TourPagerAdapter;

/**
 * Tour for the user, showing how to use the app
 */
public class HowToTour extends o {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_tour);

        ViewPager pager = findViewById(R.id.howToTourVP);
        pager.setAdapter(new TourPagerAdapter(this, ((u_2) A.b).J));
        TabLayout tabLayout = findViewById(R.id.howToTourTL);
        tabLayout.i(pager, false);
    }

    public void goBack(View view) {
        // The intro already finished itself when it opened the tour, so Back skips past it to
        // whatever screen lies beneath.
        finish();
    }
}
