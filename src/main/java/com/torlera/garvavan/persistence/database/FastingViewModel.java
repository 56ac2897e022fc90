/*
 * Exposes fasting data to screens as LiveData from AppRepository. Two getters fetch their
 * repository LiveData on the first call and keep it in a field. Three trigger and source pairs
 * rerun a repository query each time a new key is set on their trigger.
 */
package com.torlera.garvavan.persistence.database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.Transformations;

import org.joda.time.DateTime;
import org.threeten.bp.YearMonth;

public final class FastingViewModel extends AndroidViewModel {
    public LiveData allCompletedFastsExcludedToday;
    public LiveData otherFasts;
    public LiveData allEndedFasts;
    public LiveData moreFasts;
    public LiveData endedFastCount;
    /**
     * Posting a value reruns the matching query: a YearMonth for history, and a DateTime for the
     * week and since sources.
     */
    public final MutableLiveData fastHistoryTrigger = new MutableLiveData();
    public final MutableLiveData weekFastsTrigger = new MutableLiveData();
    public final MutableLiveData fastsSinceTrigger = new MutableLiveData();
    /**
     * switchMap observes only the LiveData built for the latest trigger value. Until a trigger
     * gets its first value, its source emits nothing, and a value of the wrong type fails the cast
     * inside the lambda.
     */
    public final LiveData fastHistorySource = Transformations.switchMap(fastHistoryTrigger,
            month -> AppRepository.getInstance().getEndedFastsBetween((YearMonth) month));
    public final LiveData weekFastsSource = Transformations.switchMap(weekFastsTrigger,
            start -> AppRepository.getInstance().getEndedFastsForWeekStartingOn((DateTime) start));
    public final LiveData fastsSinceSource = Transformations.switchMap(fastsSinceTrigger,
            start -> AppRepository.getInstance().getEndedFastsSince((DateTime) start));

    public FastingViewModel(Application application) {
        super(application);
    }

    /**
     * The repository is asked only on the first call, so every later call returns the same cached
     * LiveData; getCustomFastData works the same way.
     */
    public final LiveData getDefaultFastData() {
        if (this.allCompletedFastsExcludedToday == null) {
            this.allCompletedFastsExcludedToday = AppRepository.getInstance().getAllCompletedFastsExcludedToday();
        }

        return this.allCompletedFastsExcludedToday;
    }

    public final LiveData getCustomFastData() {
        if (allEndedFasts == null) {
            allEndedFasts = AppRepository.getInstance().getAllEndedFasts();
        }

        return allEndedFasts;
    }
}
