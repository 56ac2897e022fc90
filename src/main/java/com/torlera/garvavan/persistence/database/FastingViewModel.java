package com.torlera.garvavan.persistence.database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import converters.Converters;

import dates.DateTime;

import livedata.LiveDataTransforms;

import storage.RoomSqlStatement;

import timestamps.Timestamp;

/**
 * Exposes fast queries. The getters build their query on first call and return the same instance
 * afterwards.
 */
public final class FastingViewModel extends AndroidViewModel {
    public androidx.lifecycle.f_2 fastHistory;
    public androidx.lifecycle.f_2 otherFasts;
    public androidx.lifecycle.f_2 activeFast;
    public androidx.lifecycle.f_2 moreFasts;
    /**
     * Posting a value reruns the matching query: a MonthOfYear for history, and a DateTime for the
     * active and since sources.
     */
    public final MutableLiveData fastHistoryTrigger = new MutableLiveData();
    public final MutableLiveData activeFastTrigger = new MutableLiveData();
    public final MutableLiveData fastsSinceTrigger = new MutableLiveData();
    public final MediatorLiveData fastHistorySource =
            LiveDataTransforms.switchMap(fastHistoryTrigger, new FunctionDispatcher(0));
    public final MediatorLiveData activeFastSource =
            LiveDataTransforms.switchMap(activeFastTrigger, new FunctionDispatcher(1));
    public final MediatorLiveData fastsSinceSource =
            LiveDataTransforms.switchMap(fastsSinceTrigger, new FunctionDispatcher(2));

    public FastingViewModel(Application application) {
        super(application);
    }

    public final LiveData getFastHistory() {
        if (this.fastHistory == null) {
            final AppRepository appRepository = AppRepository.getInstance();
            // Today's start is taken once, on the first call, so the cached query keeps that day's
            // bound. The query returns finished fasts, where endTime reaches startTime +
            // expectedFastInMillis, newest first.
            final Timestamp today = DateTime.forZone(Converters.defaultZone()).start();
            FastDao fastDao = appRepository.fastDao;
            Long startTime = today.millis;
            RoomSqlStatement statement = RoomSqlStatement.acquire("SELECT * FROM Fast WHERE startTime < ? AND endTime >= startTime + expectedFastInMillis AND status = 1 ORDER BY startTime DESC",
                    1);
            if (startTime == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(startTime, 1);
            }
            this.fastHistory = new FastQuery(fastDao, fastDao.database.queryExecutor, statement, 1).b;
        }

        return this.fastHistory;
    }

    public final LiveData getActiveFast() {
        if (activeFast == null) {
            FastDao fastDao = AppRepository.getInstance().fastDao;
            // All status-1 fasts, newest first. It takes no parameters, hence 0 bind slots.
            RoomSqlStatement statement = RoomSqlStatement.acquire("SELECT * FROM Fast WHERE status = 1 ORDER BY startTime DESC", 0);
            activeFast = new FastQuery(fastDao, fastDao.database.queryExecutor, statement, 3).b;
        }

        return activeFast;
    }
}
