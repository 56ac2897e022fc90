/*
 * Exposes fast queries from AppRepository as LiveData for UI observers. The unparameterized lists
 * and the count are fetched on first request and then cached for the ViewModel's lifetime.
 * Parameterized queries go through switchMap: setting a month, a week start or a period start
 * swaps the source to a new repository query. The returned LiveData object stays the same, so
 * observers see results for the latest input only.
 */
package com.torlera.garvavan.persistence.database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.torlera.garvavan.persistence.entity.Fast;

import java.util.List;


import org.joda.time.DateTime;
import org.threeten.bp.YearMonth;

public class FastViewModel extends AndroidViewModel {
    /**
     * Null until their getters first run, then reused, so each repository query is made once per
     * ViewModel.
     */
    private LiveData<List<Fast>> allCompletedFastsExcludedToday;
    private LiveData<List<Fast>> allEndedFastsExcludedToday;
    private LiveData<List<Fast>> allEndedFasts;
    private LiveData<Integer> allEndedFastsCount;

    /**
     * Inputs for the switchMap queries; each setValue starts a new repository query, and setValue
     * must be called on the main thread.
     */
    private final MutableLiveData<YearMonth> yearMonthInput = new MutableLiveData<>();
    private final MutableLiveData<DateTime> dateTimeInput = new MutableLiveData<>();
    private final MutableLiveData<DateTime> periodDateTimeInput = new MutableLiveData<>();

    /**
     * Field initializers run before the constructor, so these mappings exist before any input is
     * set; nothing is queried until an input has a value and the result is observed.
     */
    private LiveData<List<Fast>> endedFastsPerMonth = Transformations.switchMap(yearMonthInput, yearMonth -> {
        return AppRepository.getInstance().getEndedFastsBetween(yearMonth);
    });

    private LiveData<List<Fast>> endedFastsPerWeek = Transformations.switchMap(dateTimeInput, dateTime -> {
        return AppRepository.getInstance().getEndedFastsForWeekStartingOn(dateTime);
    });

    private LiveData<List<Fast>> endedFastsPerPeriod = Transformations.switchMap(periodDateTimeInput, dateTime -> {
        return AppRepository.getInstance().getEndedFastsSince(dateTime);
    });

    public FastViewModel(Application application) {
        super(application);
    }

    public LiveData<List<Fast>> getAllCompletedFastsExcludedToday() {
        if (allCompletedFastsExcludedToday == null) {
            allCompletedFastsExcludedToday = AppRepository.getInstance().getAllCompletedFastsExcludedToday();
        }
        return allCompletedFastsExcludedToday;
    }

    public LiveData<List<Fast>> getAllEndedFastsExcludedToday() {
        if (allEndedFastsExcludedToday == null) {
            allEndedFastsExcludedToday = AppRepository.getInstance().getAllEndedFastsExcludedToday();
        }
        return allEndedFastsExcludedToday;
    }

    public LiveData<List<Fast>> getAllEndedFasts() {
        if (allEndedFasts == null) {
            allEndedFasts = AppRepository.getInstance().getAllEndedFasts();
        }
        return allEndedFasts;
    }

    public LiveData<Integer> getAllEndedFastsCount() {
        if (allEndedFastsCount == null) {
            allEndedFastsCount = AppRepository.getInstance().getAllEndedFastCount();
        }
        return allEndedFastsCount;
    }

    /**
     * All callers share one input, so a later call with another month changes what every observer
     * of this LiveData receives.
     */
    public LiveData<List<Fast>> getEndedFastsBetween(YearMonth yearMonth) {
        yearMonthInput.setValue(yearMonth);
        return endedFastsPerMonth;
    }

    /**
     * Although it shares its name with the month overload, this overload feeds the week query that
     * starts at the given date.
     */
    public LiveData<List<Fast>> getEndedFastsBetween(DateTime startDateTime) {
        dateTimeInput.setValue(startDateTime);
        return endedFastsPerWeek;
    }

    /**
     * Like the other inputs, a new start replaces the previous period for every observer.
     */
    public LiveData<List<Fast>> getEndedFastsForPeriod(DateTime startDateTime) {
        periodDateTimeInput.setValue(startDateTime);
        return endedFastsPerPeriod;
    }
}
