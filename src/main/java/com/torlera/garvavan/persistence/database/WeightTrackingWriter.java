/*
 * Binds WeightTracking fields to the placeholders of a Room delete or update statement chosen by
 * kind. createQuery supplies the SQL and bindValues fills its parameters, with positions following
 * the order of the ? marks in that SQL.
 */
package com.torlera.garvavan.persistence.database;

import com.torlera.garvavan.persistence.entity.WeightTracking;

import com.torlera.garvavan.persistence.converter.DateTimeConverter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a {@link WeightTracking} row: kind 0 deletes it by id, any other kind updates all of its columns.
 */
public final class WeightTrackingWriter extends EntityDeletionOrUpdateAdapter {
    /**
     * Selects both the SQL in createQuery and the binding in bindValues, so the two must agree on
     * how many placeholders there are.
     */
    public final int kind;

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        // Both branches call bindValues, which switches on kind itself.
        switch (kind) {
            case 0:
                bindValues(statement, (WeightTracking) obj);
                return;
            default:
                bindValues(statement, (WeightTracking) obj);
                return;
        }
    }

    public final void bindValues(SupportSQLiteStatement statement, WeightTracking weightTracking) {
        switch (kind) {
            case 0:
                // The delete has one placeholder, the id in its WHERE clause. A null id binds
                // NULL, which matches no row because a comparison with NULL is never true in SQL.
                if (weightTracking.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, weightTracking.getId());
                }
                return;
            default:
                {
                    // Positions 1 to 4 set the columns and position 5 is the id in the WHERE
                    // clause, so the same id is bound twice.
                    if (weightTracking.getId() == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindLong(1, weightTracking.getId());
                    }
                    // Dates are stored as the longs that DateTimeConverter produces. A null date or
                    // conversion binds NULL.
                    final Long createdAt = DateTimeConverter.toTimestamp(weightTracking.getCreatedAt());
                    if (createdAt == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindLong(2, createdAt);
                    }
                    final Long date = DateTimeConverter.toTimestamp(weightTracking.getDate());
                    if (date == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindLong(3, date);
                    }
                    if (weightTracking.getWeight() == null) {
                        statement.bindNull(4);
                    } else {
                        // The Float weight is widened to double for bindDouble.
                        statement.bindDouble(4, weightTracking.getWeight().floatValue());
                    }
                    if (weightTracking.getId() == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindLong(5, weightTracking.getId());
                    }
                    return;
                }
        }
    }

    /**
     * The database goes to the adapter base, which compiles the SQL from createQuery against it.
     */
    public WeightTrackingWriter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `WeightTracking` WHERE `id` = ?";
            default:
                // OR ABORT stops this statement on a constraint conflict and undoes the changes it
                // made.
                return "UPDATE OR ABORT `WeightTracking` SET `id` = ?,`createdAt` = ?,`date` = ?,`weight` = ? WHERE `id` = ?";
        }
    }
}
