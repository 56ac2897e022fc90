/*
 * Lists every stored weight entry, newest first, in a RecyclerView with a custom divider, and
 * switches to an empty-state layout when there are none. The LiveData holding the query result
 * lives on WeightTrackingViewModel. It is created only while that field is still null, so a
 * recreated activity reuses it rather than querying again. The observer passes each emitted list
 * to WeightAdapter and picks which of the two views to show. Logging a weight opens
 * AddEditWeightTrackingDialog with a new WeightTracking.
 */
package com.torlera.garvavan.view.stats;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.database.FastDao;
import com.torlera.garvavan.persistence.database.WeightTrackingQuery;
import com.torlera.garvavan.persistence.database.WeightTrackingViewModel;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.view.custom.AddEditWeightTrackingDialog;

import java.util.List;

import androidx.room.RoomSQLiteQuery;

public class AllWeightTracking extends AppCompatActivity {

    public static final int NO_REQUEST = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_weight_tracking);
        FastUtils.fixStatusBarForXiaomiDevices(this);

        RecyclerView recyclerView = findViewById(R.id.weightRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        WeightAdapter adapter = new WeightAdapter(this);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        Drawable drawable = getDrawable(R.drawable.divider);
        // Fail fast with a clear message if the divider resource cannot be loaded, since
        // setDrawable does not accept null.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayout noWeightsLayout = findViewById(R.id.noWeightsLL);

        // ViewModelProviders.of(this) returns the same view model instance across configuration
        // changes, which is what makes the null check below worthwhile.
        WeightTrackingViewModel weightViewModel = ViewModelProviders.of(this).get(WeightTrackingViewModel.class);
        //load all weights, newest first, only once per view model
        if (weightViewModel.allWeightTracking == null) {
            FastDao fastDao = AppRepository.getInstance().fastDao;
            // The second argument is the bind-argument count; it is zero because the SQL has no
            // placeholders.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM WeightTracking ORDER BY date DESC", 0);
            // The query object is handed the database's query executor; its LiveData is stored on
            // the view model so it is shared by later recreations.
            weightViewModel.allWeightTracking = new WeightTrackingQuery(fastDao, fastDao.database.getQueryExecutor(), query, 3).getLiveData();
        }
        //set up the observer that updates the weight list when there is a change in the background.
        weightViewModel.allWeightTracking.observe(this, new Observer<List<WeightTracking>>() {
            @Override
            public void onChanged(List<WeightTracking> weightTrackings) {
                adapter.submitList(weightTrackings);
                // Both visibilities come from the same emptiness check, so exactly one of the
                // empty layout and the list is visible: an empty list shows the layout, one or
                // more entries show the list.
                noWeightsLayout.setVisibility(weightTrackings.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(weightTrackings.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    public void goBack(View view) {
        finish();
    }

    public void logYourWeight(View view) {
        AddEditWeightTrackingDialog dialog = new AddEditWeightTrackingDialog(this, new WeightTracking());
        dialog.show();
    }
}
