package com.torlera.garvavan.persistence.database;

import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import converters.Converters;

/**
 * Binds one entity for the INSERT text from b(). Kind 0 handles Fast and any other kind handles
 * WeightTracking. The indexes used in c() follow the column order in that text, so the two must
 * change together.
 */
public final class FastWeightInsertAdapter extends x0.b_2 {
    public final int kind;
    public final Object owner;

    @Override
    public final void c(b1.f_2 statement, Object ent) {
        switch (this.kind) {
            case 0:
                Fast fast = (Fast) ent;
                // A null id gets its own call instead of being unboxed, because longValue() on
                // null would throw.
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
                // Status is stored as its ordinal, so the second constant is stored as 1. That is
                // the value observeCompletedFasts filters on.
                FastStatus fastStatus = fast.getStatus();
                Integer num = null;
                if (fastStatus != null) {
                    num = Integer.valueOf(fastStatus.ordinal());
                }
                if (num == null) {
                    statement.d(6);
                    return;
                } else {
                    statement.c(num.intValue(), 6);
                    return;
                }
            default:
                WeightTracking weightTracking = (WeightTracking) ent;
                if (weightTracking.getId() == null) {
                    statement.d(1);
                } else {
                    statement.c(weightTracking.getId().longValue(), 1);
                }
                Long trackingCreatedAt = Converters.toTimestamp(weightTracking.getCreatedAt());
                if (trackingCreatedAt == null) {
                    statement.d(2);
                } else {
                    statement.c(trackingCreatedAt.longValue(), 2);
                }
                Long trackingDate = Converters.toTimestamp(weightTracking.getDate());
                if (trackingDate == null) {
                    statement.d(3);
                } else {
                    statement.c(trackingDate.longValue(), 3);
                }
                if (weightTracking.getWeight() == null) {
                    statement.d(4);
                    return;
                } else {
                    // Unlike c(value, index), this call takes the index first and then the float.
                    statement.b(4, weightTracking.getWeight().floatValue());
                    return;
                }
        }
    }

    public FastWeightInsertAdapter(Object owner, x0.i_2 database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String b() {
        switch (this.kind) {
            case 0:
                // With OR ABORT, a constraint conflict aborts only this statement and undoes its
                // changes. Earlier statements in the same transaction are kept.
                return "INSERT OR ABORT INTO `Fast`(`id`,`createdAt`,`startTime`,`endTime`,`expectedFastInMillis`,`status`) VALUES (?,?,?,?,?,?)";
            default:
                return "INSERT OR ABORT INTO `WeightTracking`(`id`,`createdAt`,`date`,`weight`) VALUES (?,?,?,?)";
        }
    }
}
