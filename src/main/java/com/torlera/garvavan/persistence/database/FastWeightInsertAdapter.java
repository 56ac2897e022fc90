/*
 * Supplies Room with INSERT text and per-entity bindings for either the Fast or the WeightTracking
 * table, chosen by the kind given to the constructor. FastDao creates one instance with kind 0 or
 * 1, depending on its own kind, and passes itself as owner. Each nullable field is bound as SQL
 * NULL when absent. Dates are turned into long timestamps by DateTimeConverter.toTimestamp before
 * binding.
 */
package com.torlera.garvavan.persistence.database;

import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlera.garvavan.persistence.converter.DateTimeConverter;

/**
 * Binds one entity for the INSERT text from createQuery(). Kind 0 handles Fast and any other kind handles
 * WeightTracking. The indexes used in bind() follow the column order in that text, so the two must
 * change together.
 */
public final class FastWeightInsertAdapter extends EntityInsertionAdapter {
    /**
     * Selects both the SQL text and the binding branch, so the two always stay on the same table.
     */
    public final int kind;
    /**
     * Set by FastDao to itself and stored as a plain Object.
     */
    public final Object owner;

    @Override
    public final void bind(SupportSQLiteStatement statement, Object ent) {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if an entity of the other table reaches a
                // kind 0 adapter.
                Fast fast = (Fast) ent;
                if (fast.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, fast.getId().longValue());
                }
                Long createdAt = DateTimeConverter.toTimestamp(fast.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, createdAt.longValue());
                }
                Long startTime = DateTimeConverter.toTimestamp(fast.getStartTime());
                if (startTime == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, startTime.longValue());
                }
                Long endTime = DateTimeConverter.toTimestamp(fast.getEndTime());
                if (endTime == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, endTime.longValue());
                }
                // Bound as the raw long value with no converter, unlike the three date fields.
                if (fast.getExpectedFastInMillis() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, fast.getExpectedFastInMillis().longValue());
                }
                // Status is stored as its ordinal, so the second constant is stored as 1. That is
                // the value observeEndedFasts filters on.
                FastStatus fastStatus = fast.getStatus();
                Integer statusOrdinal = null;
                if (fastStatus != null) {
                    statusOrdinal = Integer.valueOf(fastStatus.ordinal());
                }
                if (statusOrdinal == null) {
                    statement.bindNull(6);
                    return;
                } else {
                    statement.bindLong(6, statusOrdinal.intValue());
                    return;
                }
            default:
                // Same cast rule as above: a Fast passed to an adapter of any other kind throws
                // ClassCastException.
                WeightTracking weightTracking = (WeightTracking) ent;
                if (weightTracking.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, weightTracking.getId().longValue());
                }
                Long trackingCreatedAt = DateTimeConverter.toTimestamp(weightTracking.getCreatedAt());
                if (trackingCreatedAt == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, trackingCreatedAt.longValue());
                }
                Long trackingDate = DateTimeConverter.toTimestamp(weightTracking.getDate());
                if (trackingDate == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, trackingDate.longValue());
                }
                // A null weight stores NULL, which keeps an absent reading apart from zero.
                // Widening float to double is exact for the float, so 72.3f is stored as
                // 72.30000305175781, the float's own value, not 72.3.
                if (weightTracking.getWeight() == null) {
                    statement.bindNull(4);
                    return;
                } else {
                    // The float is bound as a double, index first like the other binds.
                    statement.bindDouble(4, weightTracking.getWeight().floatValue());
                    return;
                }
        }
    }

    /**
     * Nothing is prepared here. Room compiles the text from createQuery() lazily, when the adapter
     * first acquires its statement.
     */
    public FastWeightInsertAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        // Kind 0 gives the six-column Fast insert; every other value, including 1 from FastDao,
        // gives the four-column WeightTracking insert. OR ABORT makes a key or constraint conflict
        // abort the statement, which the insert call surfaces as an exception.
        switch (this.kind) {
            case 0:
                return "INSERT OR ABORT INTO `Fast`(`id`,`createdAt`,`startTime`,`endTime`,`expectedFastInMillis`,`status`) VALUES (?,?,?,?,?,?)";
            default:
                return "INSERT OR ABORT INTO `WeightTracking`(`id`,`createdAt`,`date`,`weight`) VALUES (?,?,?,?)";
        }
    }
}
