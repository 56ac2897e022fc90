/*
 * Room DAO for weight entries, ordered by createdAt, which the queries compare against Long
 * values; the read methods return LiveData that Room re-emits when the table changes.
 */
package com.torlera.garvavan.persistence.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.torlera.garvavan.persistence.entity.WeightTracking;

import java.util.List;

@Dao
public interface WeightTrackingDao {
    @Insert
    void insert(WeightTracking weightTracking);

    @Update
    void update(WeightTracking weightTracking);

    @Delete
    void delete(WeightTracking weightTracking);

    @Query("SELECT * from weighttracking ORDER BY createdAt DESC LIMIT 1")
    LiveData<WeightTracking> getLatestSavedWeightTracking();

    /**
     * Returns the earliest entry at or after the start, and the LiveData holds null when no entry
     * exists.
     */
    @Query("SELECT * from weighttracking WHERE createdAt >= :startDateTime ORDER BY createdAt ASC LIMIT 1")
    LiveData<WeightTracking> getFirstWeightTrackingForPeriod(Long startDateTime);

    @Query("SELECT * from weighttracking WHERE createdAt >= :startDateTime ORDER BY createdAt ASC")
    LiveData<List<WeightTracking>> getWeightTrackingBetween(Long startDateTime);

    @Query("SELECT * from weighttracking ORDER BY createdAt ASC")
    LiveData<List<WeightTracking>> getAllWeightTracking();
}
