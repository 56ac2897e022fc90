/*
 * Room converters that store FastStatus as its enum ordinal, so reordering or inserting constants
 * changes the meaning of existing rows; null passes through.
 */
package com.torlera.garvavan.persistence.converter;

import androidx.room.TypeConverter;

import com.torlera.garvavan.persistence.entity.FastStatus;

public class FastStatusConverter {
    @TypeConverter
    public static FastStatus fromInt(Integer value) {
        return value == null ? null : FastStatus.values()[value];
    }

    @TypeConverter
    public static Integer toInt(FastStatus fastStatus) {
        return fastStatus == null ? null : fastStatus.ordinal();
    }
}
