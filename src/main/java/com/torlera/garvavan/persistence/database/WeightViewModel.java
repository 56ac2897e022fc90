package com.torlera.garvavan.persistence.database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import livedata.LiveDataTransforms;

import storage.RoomSqlStatement;

public final class WeightViewModel extends AndroidViewModel {
    public androidx.lifecycle.f_2 latestWeight;
    public androidx.lifecycle.f_2 weightHistory;
    /**
     * Both sources share this trigger. Posting one DateTime reloads both the first entry on or
     * after it and every entry on or after it.
     */
    public final MutableLiveData weightTrigger = new MutableLiveData();
    public final MediatorLiveData latestWeightSource =
            LiveDataTransforms.switchMap(weightTrigger, new FunctionDispatcher(3));
    public final MediatorLiveData weightHistorySource =
            LiveDataTransforms.switchMap(weightTrigger, new FunctionDispatcher(4));

    public WeightViewModel(Application application) {
        super(application);
    }

    public final LiveData getLatestWeight() {
        if (latestWeight == null) {
            final FastDao weightDao = AppRepository.getInstance().weightDao;
            // The single most recent entry by date. The query is built on the first call and then
            // shared.
            RoomSqlStatement statement = RoomSqlStatement.acquire("SELECT * FROM WeightTracking ORDER BY date DESC LIMIT 1", 0);
            latestWeight = new WeightTrackingQuery(weightDao, weightDao.database.queryExecutor, statement, 0).b;
        }

        return latestWeight;
    }
}
