/*
 * Builds the insert, delete and update adapters for one entity table, chosen by kind, and serves a
 * live query over Fast rows. All adapters and the query share one RoomDatabase, whose query
 * executor runs the query each time it is recomputed.
 */
package com.torlera.garvavan.persistence.database;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class FastDao {
    public final RoomDatabase database;

    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    public final FastWeightInsertAdapter insertAdapter;

    public final EntityDeletionOrUpdateAdapter updateAdapter;

    // Kind 1 builds the weight tracking adapters, any other kind the fast adapters
    public FastDao(RoomDatabase database, int kind) {
        if (kind != 1) {
            this.database = database;
            this.insertAdapter = new FastWeightInsertAdapter(this, database, 0);
            this.deleteAdapter = new FastDeleteUpdateAdapter(database, 0);
            this.updateAdapter = new FastDeleteUpdateAdapter(database, 1);
            return;
        }
        this.database = database;
        this.insertAdapter = new FastWeightInsertAdapter(this, database, 1);
        this.deleteAdapter = new WeightTrackingWriter(database, 0);
        this.updateAdapter = new WeightTrackingWriter(database, 1);
    }

    /**
     * Matches status 1 rows whose startTime is in [startTime, endTime), oldest first. Bounds 1000
     * and 2000 take a row starting at 1000 but not one starting at 2000. A null bound becomes SQL
     * NULL, which no comparison matches, so the result is then empty.
     */
    public final LiveData observeEndedFasts(Long startTime, Long endTime) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Fast WHERE startTime >= ? AND startTime < ? AND status = 1 ORDER BY startTime", 2);
        if (startTime == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, startTime.longValue());
        }
        if (endTime == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, endTime.longValue());
        }
        // Variant 5 has no case of its own in FastQueryLiveData, so compute() takes its default
        // branch and returns a list of Fast.
        return new FastQueryLiveData(this, this.database.getQueryExecutor(), statement, 5).getLiveData();
    }
}
