/*
 * Room type converters that store Joda DateTime as epoch milliseconds; loaded values are rebuilt
 * in the device time zone, and null passes through both ways.
 */
package com.torlera.garvavan.persistence.converter;

import androidx.room.TypeConverter;

import com.torlera.garvavan.FastUtils;

import org.joda.time.DateTime;

public class DateTimeConverter {
    @TypeConverter
    public static DateTime fromTimestamp(Long value) {
        return value == null ? null : new DateTime(value, FastUtils.getDeviceTimezone());
    }

    @TypeConverter
    public static Long toTimestamp(DateTime dateTime) {
        return dateTime == null ? null : dateTime.getMillis();
    }
}
