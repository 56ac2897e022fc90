package com.torlera.garvavan.persistence.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.FastUtils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;

/**
 * Fast records are how we save progress in this app.
 */
@Keep
public class Fast implements Parcelable, Comparable<Fast> {

    /**
     * May be null; AddEditFast shows the edit title and the delete option only when it is set.
     */
    private Long id;

    private DateTime createdAt;

    /**
     * The time the fast started.
     */
    private DateTime startTime;

    /**
     * The time the fast ended.
     */
    private DateTime endTime;

    /**
     * The goal length in milliseconds. The hour and second getters derive from it by integer
     * division: a 16 h goal is 57,600,000 here, 57,600 seconds and 16 hours.
     */
    private Long expectedFastInMillis;

    private FastStatus status;

    public Fast() {
    }

    /**
     * Calculates and returns the expected fast end based on start time and [getExpectedFastInMillis].
     * @return this should be the time to eat again.
     */
    public DateTime getExpectedEndDateTime() {
        if (startTime == null) {
            return null;
        }
        // Requires expectedFastInMillis to be set, because the Long is unboxed for this call.
        return startTime.withDurationAdded(expectedFastInMillis, 1);
    }

    /**
     * Calculates and returns the expected fast start based on end time and [getExpectedFastInMillis].
     * @return this should be the time to stop eating to achieve goal fast.
     */
    public DateTime getExpectedStartDateTime() {
        if (endTime == null) {
            return null;
        }
        return endTime.withDurationAdded(expectedFastInMillis, -1);
    }

    /**
     * Returns 0 when either time is missing. Dividing by 3,600,000 (milliseconds per hour) turns a
     * 90-minute gap into 1.5.
     */
    public float getFastedHours() {
        float fastedHours = 0.0f;

        if (startTime != null && endTime != null) {
            fastedHours = (float)(endTime.getMillis() - startTime.getMillis()) / FastConstants.MILLIS_IN_AN_HOUR;
        }

        return fastedHours;
    }

    /**
     * Calculates and returns the date, this fast ended on.
     *
     * @return this date represents the last logged day.
     * If end time is not set, start time will be used as the base.
     */
    public LocalDate getLastLoggedDate() {
        DateTime baseDate = startTime;

        if (baseDate == null) {
            return null;
        }

        // Clamped so the offset never goes negative. With 3 logged days the offset is 2. With 0 or
        // 1 logged day it is 0, so the result is based on the start itself.
        return baseDate.plusDays(Math.max(0, getLoggedDaysUntil(null) - 1)).toLocalDate();
    }

    /**
     * Calculates and returns the number of days logged.
     *
     * @param untilDate the date be used as limit for calculation, not counted unless the fast
     *                  starts on it, or the day after the end date when null, so that the end
     *                  date is counted.
     * @return how many days the user logged within given [startTime] to [untilDate].
     */
    public int getLoggedDaysUntil(LocalDate untilDate) {
        // An explicit untilDate takes priority over the fast's own end.
        LocalDate targetDate = untilDate != null ?
                untilDate :
                endTime != null ? endTime.toLocalDate().plusDays(1) : null;

        if (startTime == null || targetDate == null) {
            return 0;
        }

        LocalDate startDate = startTime.toLocalDate();

        // Days between start date and target date; a fast within a single day counts as one.
        int days = Days.daysBetween(startDate, targetDate).getDays();
        return days == 0 ? 1 : days;
    }

    /**
     * Completed means the elapsed time reached the goal. It is false whenever the status, start or
     * goal is missing.
     */
    public boolean isFastCompleted() {
        if (status == null || startTime == null || expectedFastInMillis == null) {
            return false;
        }

        if (FastStatus.RUNNING.equals(status)) {
            // A running fast has no endTime yet, so the comparison uses a value built from the
            // current zone instead.
            return (DateTime.now(FastUtils.getDeviceTimezone()).withDurationAdded(startTime.getMillis(), -1).getMillis() >= expectedFastInMillis);
        }

        // A fast that is not running and has no end cannot be measured, so it is not completed.
        if (endTime == null) {
            return false;
        }

        return endTime.withDurationAdded(startTime.getMillis(), -1).getMillis() >= expectedFastInMillis;
    }

    /**
     * Prepare this record for exporting data.
     * @return array of string containing data.
     * Returns null if this record is in an invalid state and can not be exported.
     */
    public String[] prepareForExport() {
        // Only ended fasts with both times are exported. The caller gets null for any other record
        // and must skip it.
        if (startTime == null || endTime == null || status == null || status != FastStatus.ENDED) {
            return null;
        }

        // Column order is start date, start time, end date, end time, fasted hours and goal in
        // seconds.
        String[] fastDetailRow = new String[6];
        fastDetailRow[0] = DateTimeFormat.forPattern("MM-dd-yyyy").withLocale(Locale.US).print(startTime);
        fastDetailRow[1] = FastUtils.getHHMMAFromDateTime(startTime).toLowerCase();
        fastDetailRow[2] = endTime == null ? "" : DateTimeFormat.forPattern("MM-dd-yyyy").withLocale(Locale.US).print(endTime);
        fastDetailRow[3] = FastUtils.getHHMMAFromDateTime(endTime).toLowerCase();
        // Locale.US keeps a dot as the decimal separator, so 16.5 hours becomes "16.50" on every
        // device.
        fastDetailRow[4] = String.format(Locale.US, "%.2f", getFastedHours());
        fastDetailRow[5] = String.valueOf(getExpectedFastInSeconds());

        return fastDetailRow;
    }

    @Override
    public String toString() {
        return "Fast{" +
                "id=" + id +
                ", createdAt=" + createdAt +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", expectedFastInMillis=" + expectedFastInMillis +
                ", status=" + status +
                ", isFastCompleted=" + isFastCompleted() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Fast(Parcel): id, createdAt, startTime, endTime, goal,
        // status. Each nullable Long is preceded by a 0/1 presence byte.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // Times are written as strings. A null time is written as a null string, so the reader
        // restores null.
        dest.writeString(this.createdAt != null ? this.createdAt.toString() : null);
        dest.writeString(this.startTime != null ? this.startTime.toString() : null);
        dest.writeString(this.endTime != null ? this.endTime.toString() : null);
        if (this.expectedFastInMillis == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.expectedFastInMillis);
        }
        dest.writeParcelable(this.status, flags);
    }

    /**
     * Records built this way are always ENDED and have no id.
     */
    public Fast(DateTime createdAt, DateTime startTime, DateTime endTime, Long expectedFastInMillis) {
        this.createdAt = createdAt;
        this.startTime = startTime;
        this.endTime = endTime;
        this.expectedFastInMillis = expectedFastInMillis;
        this.status = FastStatus.ENDED;
    }

    @Override
    public int compareTo(Fast rhs) {
        // A null rhs, or a missing start time on either side, compares as equal. Such fasts get no
        // defined position when sorted.
        int result = 0;

        if (startTime != null && rhs != null && rhs.startTime != null) {
            DateTime otherStartTime = rhs.getStartTime();
            result = startTime == otherStartTime ?
                    0 : startTime.getMillis() == otherStartTime.getMillis() ?
                    0 : startTime.getMillis() < otherStartTime.getMillis() ? -1 : 1;
        }

        return result;
    }

    /**
     * Creates a copy of [fast].
     */
    public Fast(Fast fast) {
        // The copy holds the same time object references as the source, not duplicates.
        this.id = fast.id;
        this.createdAt = fast.createdAt;
        this.startTime = fast.startTime;
        this.endTime = fast.endTime;
        this.expectedFastInMillis = fast.expectedFastInMillis;
        this.status = fast.status;
    }


    /**
     * Reads must follow exactly the order used by writeToParcel.
     */
    public Fast(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        String str = in.readString();
        this.createdAt = str != null ? DateTime.parse(str) : null;
        str = in.readString();
        this.startTime = str != null ? DateTime.parse(str) : null;
        str = in.readString();
        this.endTime = str != null ? DateTime.parse(str) : null;
        if (in.readByte() == 0) {
            this.expectedFastInMillis = null;
        } else {
            this.expectedFastInMillis = in.readLong();
        }
        this.status = in.readParcelable(FastStatus.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public Long getExpectedFastInHours() {
        // Integer division truncates, so a 16.5 h goal (59,400,000 ms) gives 16.
        return expectedFastInMillis / FastConstants.MILLIS_IN_AN_HOUR;
    }

    public Long getExpectedFastInMillis() {
        return expectedFastInMillis;
    }

    public Long getExpectedFastInSeconds() {
        // Gives whole seconds, e.g. 57,600,000 ms gives 57,600. The last export column uses this
        // value.
        return expectedFastInMillis / FastConstants.MILLIS_IN_A_SECOND;
    }

    public Long getId() {
        return id;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public FastStatus getStatus() {
        return status;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    public void setEndTime(DateTime endTime) {
        this.endTime = endTime;
    }

    public void setExpectedFastInMillis(Long expectedFastInMillis) {
        this.expectedFastInMillis = expectedFastInMillis;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStartTime(DateTime startTime) {
        this.startTime = startTime;
    }

    public void setStatus(FastStatus status) {
        this.status = status;
    }

    public static final Creator<Fast> CREATOR = new Creator<Fast>() {
        @Override
        public Fast createFromParcel(Parcel parcel) {
                return new Fast(parcel);
        }

        @Override
        public Fast[] newArray(int size) {
                return new Fast[size];
        }
    };
}
