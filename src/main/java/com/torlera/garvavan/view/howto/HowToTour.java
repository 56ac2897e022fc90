/*
 * Hosts the how-to tour: a ViewPager filled by TourPagerAdapter, with a TabLayout bound to it so
 * the tabs follow the pages. The back button only closes the screen.
 */
package com.torlera.garvavan.view.howto;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlera.garvavan.R;

import androidx.appcompat.app.AppCompatActivity;

import tour.TourPagerAdapter;

/**
 * Tour for the user, showing how to use the app
 */
public class HowToTour extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_tour);

        ViewPager pager = findViewById(R.id.howToTourVP);
        pager.setAdapter(new TourPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.howToTourTL);
        // With autoRefresh set to false, the tabs are built once from the adapter and are not
        // rebuilt if the adapter's data changes later.
        tabLayout.setupWithViewPager(pager, false);
    }

    public void goBack(View view) {
        finish();
    }
}
