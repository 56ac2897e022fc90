package com.torlera.garvavan.persistence.database;

import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;

import converters.Converters;

/**
 * Kind 0 binds for the DELETE from b() and any other kind binds for the UPDATE. c() passes every
 * entity to bindFast as a Fast.
 */
public final class FastDeleteUpdateAdapter extends x0.b_2 {
    public final int kind;

    @Override
    public final void c(b1.f_2 statement, Object ent) {
        switch (this.kind) {
            case 0:
                bindFast(statement, (Fast) ent);
                return;
            default:
                bindFast(statement, (Fast) ent);
                return;
        }
    }

    public final void bindFast(b1.f_2 statement, Fast fast) {
        switch (this.kind) {
            // The DELETE needs only the id, at index 1.
            case 0:
                if (fast.getId() == null) {
                    statement.d(1);
                    return;
                } else {
                    statement.c(fast.getId().longValue(), 1);
                    return;
                }
            // The UPDATE has seven placeholders: the six columns in SET order, then the id for the
            // WHERE clause.
            default:
                if (fast.getId() == null) {
                    statement.d(1);
                } else {
                    statement.c(fast.getId().longValue(), 1);
                }
                Long createdAt = Converters.toTimestamp(fast.getCreatedAt());
                if (createdAt == null) {
                    statement.d(2);
                } else {
                    statement.c(createdAt.longValue(), 2);
                }
                Long startTime = Converters.toTimestamp(fast.getStartTime());
                if (startTime == null) {
                    statement.d(3);
                } else {
                    statement.c(startTime.longValue(), 3);
                }
                Long endTime = Converters.toTimestamp(fast.getEndTime());
                if (endTime == null) {
                    statement.d(4);
                } else {
                    statement.c(endTime.longValue(), 4);
                }
                if (fast.getExpectedFastInMillis() == null) {
                    statement.d(5);
                } else {
                    statement.c(fast.getExpectedFastInMillis().longValue(), 5);
                }
                // Uses the same ordinal encoding as the insert adapter, so rows updated here read
                // back the same way as rows inserted there.
                FastStatus fastStatus = fast.getStatus();
                Integer num = null;
                if (fastStatus != null) {
                    num = Integer.valueOf(fastStatus.ordinal());
                }
                if (num == null) {
                    statement.d(6);
                } else {
                    statement.c(num.intValue(), 6);
                }
                // The id is bound again for the WHERE clause
                if (fast.getId() == null) {
                    statement.d(7);
                } else {
                    statement.c(fast.getId().longValue(), 7);
                }
                return;
        }
    }

    public FastDeleteUpdateAdapter(x0.i_2 database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String b() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `Fast` WHERE `id` = ?";
            default:
                // SET and WHERE both take the entity's own id, so this statement never moves a row
                // to a different id.
                return "UPDATE OR ABORT `Fast` SET `id` = ?,`createdAt` = ?,`startTime` = ?,`endTime` = ?,`expectedFastInMillis` = ?,`status` = ? WHERE `id` = ?";
        }
    }
}
