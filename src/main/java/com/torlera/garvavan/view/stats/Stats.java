/*
 * Sets up the stats pager. A StatsAdapter on the support fragment manager supplies the ViewPager's
 * pages, and the TabLayout takes its tabs from that pager. goBack closes the screen.
 */
package com.torlera.garvavan.view.stats;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;

import app.garvavan.ui.PurchaseAwareActivity;

/**
 * Hosts the stats tabs; they share this activity's view models. A purchase rebuilds the tabs, so
 * the pro tabs drop their placeholder.
 */
public class Stats extends PurchaseAwareActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        FastUtils.fixStatusBarForXiaomiDevices(this);

        ViewPager statsVP = findViewById(R.id.statsVP);
        statsVP.setAdapter(new StatsAdapter(getSupportFragmentManager()));
        TabLayout statsTL = findViewById(R.id.statsTL);
        // This runs after the adapter is set, so the tabs are created from the adapter's page
        // titles and count.
        statsTL.setupWithViewPager(statsVP);
    }

    @Override
    public void onPurchaseTokenUpdated() {
        recreate();
    }

    public void goBack(View view) {
        finish();
    }
}
