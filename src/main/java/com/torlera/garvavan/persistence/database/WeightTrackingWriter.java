package com.torlera.garvavan.persistence.database;

import com.torlera.garvavan.persistence.entity.WeightTracking;

import converters.Converters;

import sqlite.BoundStatement;

import storage.Database;
import storage.StatementWriter;

/**
 * Binds a {@link WeightTracking} row: kind 0 deletes it by id, any other kind updates all of its columns.
 */
public final class WeightTrackingWriter extends StatementWriter {
    /**
     * 0 selects the DELETE, any other value the UPDATE. createQuery and bindValues must agree on
     * this.
     */
    public final int kind;

    @Override
    public final void bind(BoundStatement statement, Object obj) {
        switch (kind) {
            case 0:
                bindValues(statement, (WeightTracking) obj);
                return;
            default:
                bindValues(statement, (WeightTracking) obj);
                return;
        }
    }

    /**
     * Slot numbers follow the placeholders in createQuery. In the UPDATE, slots 1 to 4 are the new
     * values and slot 5 is the WHERE id, so the id is bound twice. A null id binds NULL, which
     * matches no row in the WHERE clause.
     */
    public final void bindValues(BoundStatement statement, WeightTracking weightTracking) {
        switch (kind) {
            case 0:
                if (weightTracking.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(weightTracking.getId(), 1);
                }
                return;
            default:
                {
                    if (weightTracking.getId() == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindLong(weightTracking.getId(), 1);
                    }
                    // Dates are stored as the longs that Converters produces. A null date or
                    // conversion binds NULL.
                    final Long createdAt = Converters.toTimestamp(weightTracking.getCreatedAt());
                    if (createdAt == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindLong(createdAt, 2);
                    }
                    final Long date = Converters.toTimestamp(weightTracking.getDate());
                    if (date == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindLong(date, 3);
                    }
                    if (weightTracking.getWeight() == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindFloat(4, weightTracking.getWeight().floatValue());
                    }
                    if (weightTracking.getId() == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindLong(weightTracking.getId(), 5);
                    }
                    return;
                }
        }
    }

    public WeightTrackingWriter(Database roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `WeightTracking` WHERE `id` = ?";
            default:
                // OR ABORT makes a constraint violation fail this statement and roll back its
                // changes.
                return "UPDATE OR ABORT `WeightTracking` SET `id` = ?,`createdAt` = ?,`date` = ?,`weight` = ? WHERE `id` = ?";
        }
    }
}
