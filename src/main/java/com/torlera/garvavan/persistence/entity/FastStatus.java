/*
 * Two-state fast status, sent through a Parcel as its ordinal and read back through CREATOR.
 */
package com.torlera.garvavan.persistence.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stored as its ordinal (FastStatusConverter, the adapters and "status = 0/1" in the queries), so
 * the order of the constants must not change.
 */
public enum FastStatus implements Parcelable {
    RUNNING,
    ENDED;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // RUNNING writes 0 and ENDED writes 1.
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static field to rebuild a FastStatus from its written int.
     */
    public static final Creator<FastStatus> CREATOR = new Creator<FastStatus>() {
        @Override
        public FastStatus createFromParcel(Parcel parcel) {
                // The int is an ordinal, so reordering FastStatus constants changes what stored
                // parcels decode to. An index outside the values array throws
                // ArrayIndexOutOfBoundsException.
                return FastStatus.values()[parcel.readInt()];
        }

        @Override
        public FastStatus[] newArray(int size) {
                return new FastStatus[size];
        }
    };
}
