/*
 * Gives the weight screens LiveData backed by Room queries on the WeightTracking table. Each query
 * is wrapped in a WeightTrackingQuery, whose int kind selects how the rows are read. The
 * latest-weight query is built once, on demand. The two date-bounded queries hang off
 * weightTrigger through switchMap, so each new start instant replaces the previous inner LiveData
 * with a fresh query. Every query takes its DAO from AppRepository.getInstance().weightDao and
 * runs on that database's query executor.
 */
package com.torlera.garvavan.persistence.database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.arch.core.util.Function;
import androidx.lifecycle.Transformations;
import androidx.room.RoomSQLiteQuery;

import org.joda.time.DateTime;

public final class WeightTrackingViewModel extends AndroidViewModel {
    public LiveData latestWeight;
    public LiveData allWeightTracking;
    /**
     * Both sources share this trigger. Posting one DateTime reloads both the first entry on or
     * after it and every entry on or after it.
     */
    public final MutableLiveData weightTrigger = new MutableLiveData();
    public final LiveData firstWeightSource = Transformations.switchMap(weightTrigger, new Function() {
        @Override
        public Object apply(Object obj) {
                    final DateTime start = (DateTime) obj;
                    FastDao weightDao = AppRepository.getInstance().weightDao;
                    // getMillis is called on the trigger value directly, so the trigger must never
                    // be set to null.
                    Long date = start.getMillis();
                    // Only the earliest weight entry on or after the instant. Kind 1 of
                    // WeightTrackingQuery reads this as a single object or null.
                    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM WeightTracking WHERE date >= ? ORDER BY date LIMIT 1", 1);
                    if (date == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindLong(1, date);
                    }
                    // The returned LiveData becomes the switchMap output and replaces the query
                    // made for the previous start.
                    return new WeightTrackingQuery(weightDao, weightDao.database.getQueryExecutor(), statement, 1).getLiveData();
        }
    });
    public final LiveData weightHistorySource = Transformations.switchMap(weightTrigger, new Function() {
        @Override
        public Object apply(Object obj) {
                    final DateTime start = (DateTime) obj;
                    FastDao weightDao = AppRepository.getInstance().weightDao;
                    Long date = start.getMillis();
                    // All weight entries on or after the instant, oldest first. Kind 2 reads them
                    // as a list.
                    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM WeightTracking WHERE date >= ? ORDER BY date", 1);
                    if (date == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindLong(1, date);
                    }
                    return new WeightTrackingQuery(weightDao, weightDao.database.getQueryExecutor(), statement, 2).getLiveData();
        }
    });

    public WeightTrackingViewModel(Application application) {
        super(application);
    }

    public final LiveData getLatestSavedWeightTracking() {
        if (latestWeight == null) {
            final FastDao weightDao = AppRepository.getInstance().weightDao;
            // The single most recent entry by date. The query is built on the first call and then
            // shared.
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM WeightTracking ORDER BY date DESC LIMIT 1", 0);
            // Kind 0 is passed here. The argument count given to acquire is 0 because this
            // statement has no placeholders, while the two date queries pass 1 for their single
            // placeholder.
            latestWeight = new WeightTrackingQuery(weightDao, weightDao.database.getQueryExecutor(), statement, 0).getLiveData();
        }

        return latestWeight;
    }

    /**
     * The first entry on or after start, for the change over the period.
     */
    public final LiveData getFirstWeightTrackingFor(DateTime start) {
        // This uses setValue, so it must be called on the main thread and switches the source at
        // once. Because both sources share the trigger, this call also re-queries
        // weightHistorySource.
        weightTrigger.setValue(start);
        return firstWeightSource;
    }

    /**
     * Every entry on or after start, oldest first.
     */
    public final LiveData getWeightTrackingBetween(DateTime start) {
        // This call also moves firstWeightSource. For example, asking for the first entry from 1
        // January and then the history from 1 February leaves both observed sources on 1 February.
        weightTrigger.setValue(start);
        return weightHistorySource;
    }
}
