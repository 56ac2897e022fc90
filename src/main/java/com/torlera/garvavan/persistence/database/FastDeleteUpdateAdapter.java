/*
 * Binds a Fast entity's values to the DELETE or UPDATE statement that Room compiles from
 * createQuery(), with the kind fixed at construction choosing which. FastDao keeps one instance of
 * each kind. Dates go through DateTimeConverter.toTimestamp and the status through its ordinal.
 * Each nullable value is bound as SQL NULL when absent.
 */
package com.torlera.garvavan.persistence.database;

import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlera.garvavan.persistence.converter.DateTimeConverter;

/**
 * Kind 0 binds for the DELETE from createQuery() and any other kind binds for the UPDATE. bind() passes every
 * entity to bindFast as a Fast.
 */
public final class FastDeleteUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * Fixed at construction. createQuery() and bindFast() both switch on it, so one value always
     * gives matching SQL text and bindings.
     */
    public final int kind;

    @Override
    public final void bind(SupportSQLiteStatement statement, Object ent) {
        switch (this.kind) {
            case 0:
                bindFast(statement, (Fast) ent);
                return;
            default:
                bindFast(statement, (Fast) ent);
                return;
        }
    }

    /**
     * For the delete only the id is bound, to the single placeholder. A null id binds NULL, and
     * `id` = NULL matches no row, so nothing is deleted.
     */
    public final void bindFast(SupportSQLiteStatement statement, Fast fast) {
        switch (this.kind) {
            case 0:
                if (fast.getId() == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindLong(1, fast.getId().longValue());
                    return;
                }
            // The update has seven placeholders: six SET columns in table order, then the WHERE
            // id. Binding the same id at 1 and 7 rewrites the id to its current value and leaves
            // the key unchanged.
            default:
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
                if (fast.getExpectedFastInMillis() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, fast.getExpectedFastInMillis().longValue());
                }
                // Stored as the enum's ordinal, so reordering the FastStatus constants would
                // change what already stored numbers mean.
                FastStatus fastStatus = fast.getStatus();
                Integer statusOrdinal = null;
                if (fastStatus != null) {
                    statusOrdinal = Integer.valueOf(fastStatus.ordinal());
                }
                if (statusOrdinal == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, statusOrdinal.intValue());
                }
                // The id is bound again for the WHERE clause
                if (fast.getId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, fast.getId().longValue());
                }
                return;
        }
    }

    public FastDeleteUpdateAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `Fast` WHERE `id` = ?";
            default:
                // OR ABORT makes a constraint conflict abort this statement and roll back its
                // changes.
                return "UPDATE OR ABORT `Fast` SET `id` = ?,`createdAt` = ?,`startTime` = ?,`endTime` = ?,`expectedFastInMillis` = ?,`status` = ? WHERE `id` = ?";
        }
    }
}
