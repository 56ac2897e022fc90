package com.torlera.garvavan.persistence.database;

public final class FastDao {
    public final x0.i_2 database;

    public final x0.b_2 deleteAdapter;

    public final FastWeightInsertAdapter insertAdapter;

    public final x0.b_2 updateAdapter;

    // Kind 1 builds the weight tracking adapters, any other kind the fast adapters
    public FastDao(x0.i_2 database, int kind) {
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
     * Lists fasts whose startTime is at least startTime and below endTime, with status ordinal 1,
     * ordered by startTime. Because variant 5 registers a table observer, the result is recomputed
     * when the Fast table changes.
     */
    public final androidx.lifecycle.f_2 observeCompletedFasts(Long startTime, Long endTime) {
        // The 2 matches the two placeholders bound below.
        x0.j_2 statement = x0.j_2.a("SELECT * FROM Fast WHERE startTime >= ? AND startTime < ? AND status = 1 ORDER BY startTime", 2);
        // A null bound gets its own call because longValue() on null would throw.
        if (startTime == null) {
            statement.e(1);
        } else {
            statement.d(startTime.longValue(), 1);
        }
        if (endTime == null) {
            statement.e(2);
        } else {
            statement.d(endTime.longValue(), 2);
        }
        // Variant 5 reaches the default branches of FastQueryLiveData, which map the rows to a
        // list of Fast.
        return new FastQueryLiveData(this, this.database.b, statement, 5).b;
    }
}
