package com.torlera.garvavan.view.stats;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.v_2;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.database.FastDao;
import com.torlera.garvavan.persistence.database.WeightTrackingQuery;
import com.torlera.garvavan.persistence.database.WeightViewModel;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import e.o;

import app.crashreport.f_2;

import stats.WeightAdapter;
import stats.WeightListObserver;

import app.garvavan.ui.AddEditWeightDialog;

import util.Converters;

import x0.j_2;

public class AllWeightTracking extends o {

    public static final int NO_REQUEST = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_weight_tracking);
        Converters.setUp(this);

        RecyclerView recyclerView = findViewById(R.id.weightRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        recyclerView.setLayoutManager(layoutManager);
        WeightAdapter adapter = new WeightAdapter(this);
        recyclerView.setAdapter(adapter);

        v_2 dividerItemDecoration = new v_2(this, layoutManager.p);
        Drawable drawable = getDrawable(R.drawable.divider);
        // Context.getDrawable may return null, so this fails at once rather than handing the
        // decoration an empty divider.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        dividerItemDecoration.a = drawable;
        recyclerView.g(dividerItemDecoration);

        LinearLayout noWeightsLayout = findViewById(R.id.noWeightsLL);

        WeightViewModel weightViewModel = f_2.D(this).s(WeightViewModel.class);
        //load all weights, newest first, only once per view model
        if (weightViewModel.allWeightTracking == null) {
            FastDao fastDao = AppRepository.getInstance().fastDao;
            // Rows sharing the same date have no guaranteed order among themselves, so their
            // relative position may vary between loads.
            j_2 query = j_2.a("SELECT * FROM WeightTracking ORDER BY date DESC", 0);
            // The query is built only while the field is null, so every later observer of this
            // view model shares the same source.
            weightViewModel.allWeightTracking = new WeightTrackingQuery(fastDao, fastDao.database.b, query, 3).liveData;
        }
        //set up the observer that updates the weight list when there is a change in the background.
        weightViewModel.allWeightTracking.d(this, new WeightListObserver(adapter, recyclerView, noWeightsLayout));
    }

    public void goBack(View view) {
        finish();
    }

    public void logYourWeight(View view) {
        // The dialog receives a new, empty WeightTracking, not one taken from the list.
        AddEditWeightDialog dialog = new AddEditWeightDialog(this, new WeightTracking());
        dialog.show();
    }
}
