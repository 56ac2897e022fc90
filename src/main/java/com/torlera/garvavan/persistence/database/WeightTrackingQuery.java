/*
 * Runs one Room query on the WeightTracking table as LiveData, computed on an executor, and
 * returns either a single row or a list of rows. compute picks the shape from kind: 0 and 1 give
 * one WeightTracking or null, while 2 and any other value give an ArrayList. On the first
 * computation it registers an observer with the database's invalidation tracker, so a later change
 * to the table triggers a new computation. Every branch maps columns to fields the same way,
 * turning NULL columns into null fields.
 */
package com.torlera.garvavan.persistence.database;

import android.database.Cursor;

import com.torlera.garvavan.persistence.entity.WeightTracking;

import com.torlera.garvavan.persistence.converter.DateTimeConverter;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class WeightTrackingQuery extends ComputableLiveData {
    /**
     * Created on the first compute and kept here because the invalidation tracker holds it only
     * weakly. Without this reference it could be collected, and table changes would stop
     * triggering recomputation.
     */
    public ObserverAdapter observer;
    /**
     * Chooses single-row loading (0, 1) or list loading (2 and others). The inner methods switch
     * on it again to pick their branch.
     */
    public final int kind;
    /**
     * Supplies the database used both for the query and for the invalidation tracker.
     */
    public final FastDao daos;
    /**
     * Owned by this object and released when it is finalized.
     */
    public final RoomSQLiteQuery query;

    @Override
    protected final Object compute() {
        // ComputableLiveData calls this on the constructor's executor when the LiveData becomes
        // active and again after each invalidation.
        switch (kind) {
            case 0:
                return loadTracking();
            case 1:
                return loadTracking();
            case 2:
                return loadTrackingList();
            default:
                return loadTrackingList();
        }
    }

    /**
     * The two branches differ only in the number passed to ObserverAdapter. Both read at most the
     * first row.
     */
    public final WeightTracking loadTracking() {
        WeightTracking weightTracking = null;
        switch (kind) {
            case 0:
                {
                    // Registers once per instance; the null check stops repeated computations from
                    // adding more observers.
                    if (observer == null) {
                        ObserverAdapter observerAdapter = observer = new ObserverAdapter(this, "WeightTracking", new String[0], 6);
                        daos.database.getInvalidationTracker().addWeakObserver(observerAdapter);
                    }
                    Cursor cursor = daos.database.query(query);
                    try {
                        // Column positions are looked up by name, so the query may list the
                        // columns in any order but must include all four. A missing column makes
                        // getColumnIndexOrThrow throw.
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                        int dateIndex = cursor.getColumnIndexOrThrow("date");
                        int weightIndex = cursor.getColumnIndexOrThrow("weight");
                        // An empty result leaves weightTracking null, so observers get null rather
                        // than an empty object. Rows after the first are ignored.
                        if (cursor.moveToFirst()) {
                            weightTracking = new WeightTracking();
                            weightTracking.setId(cursor.isNull(idIndex) ? null
                                    : Long.valueOf(cursor.getLong(idIndex)));
                            // createdAt and date are stored as longs and turned back into date
                            // values through DateTimeConverter.
                            weightTracking.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                                    : Long.valueOf(cursor.getLong(createdAtIndex))));
                            weightTracking.setDate(DateTimeConverter.fromTimestamp(cursor.isNull(dateIndex) ? null
                                    : Long.valueOf(cursor.getLong(dateIndex))));
                            // A NULL weight stays null instead of becoming 0.
                            weightTracking.setWeight(cursor.isNull(weightIndex) ? null
                                    : Float.valueOf(cursor.getFloat(weightIndex)));
                        }
                    } finally {
                        // Closing in finally frees the cursor even when a column lookup or read
                        // throws.
                        cursor.close();
                    }
                    return weightTracking;
                }
            default:
                {
                    if (observer == null) {
                        ObserverAdapter observerAdapter = observer = new ObserverAdapter(this, "WeightTracking", new String[0], 7);
                        daos.database.getInvalidationTracker().addWeakObserver(observerAdapter);
                    }
                    Cursor cursor = daos.database.query(query);
                    try {
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                        int dateIndex = cursor.getColumnIndexOrThrow("date");
                        int weightIndex = cursor.getColumnIndexOrThrow("weight");
                        if (cursor.moveToFirst()) {
                            weightTracking = new WeightTracking();
                            weightTracking.setId(cursor.isNull(idIndex) ? null
                                    : Long.valueOf(cursor.getLong(idIndex)));
                            weightTracking.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                                    : Long.valueOf(cursor.getLong(createdAtIndex))));
                            weightTracking.setDate(DateTimeConverter.fromTimestamp(cursor.isNull(dateIndex) ? null
                                    : Long.valueOf(cursor.getLong(dateIndex))));
                            weightTracking.setWeight(cursor.isNull(weightIndex) ? null
                                    : Float.valueOf(cursor.getFloat(weightIndex)));
                        }
                    } finally {
                        cursor.close();
                    }
                    return weightTracking;
                }
        }
    }

    /**
     * Builds one WeightTracking per row, in cursor order. A query with no rows yields an empty
     * list, never null.
     */
    public final ArrayList loadTrackingList() {
        switch (kind) {
            case 2:
                {
                    if (observer == null) {
                        ObserverAdapter observerAdapter = observer = new ObserverAdapter(this, "WeightTracking", new String[0], 8);
                        daos.database.getInvalidationTracker().addWeakObserver(observerAdapter);
                    }
                    Cursor cursor = daos.database.query(query);
                    ArrayList arrayList;
                    try {
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                        int dateIndex = cursor.getColumnIndexOrThrow("date");
                        int weightIndex = cursor.getColumnIndexOrThrow("weight");
                        // Sizing the list to getCount avoids growing it while rows are added; the
                        // count is 0 when nothing matched.
                        arrayList = new ArrayList(cursor.getCount());
                        // moveToNext from the starting position before the first row visits every
                        // row, the first one included.
                        while (cursor.moveToNext()) {
                            final WeightTracking weightTracking = new WeightTracking();
                            weightTracking.setId(cursor.isNull(idIndex) ? null
                                    : Long.valueOf(cursor.getLong(idIndex)));
                            weightTracking.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                                    : Long.valueOf(cursor.getLong(createdAtIndex))));
                            weightTracking.setDate(DateTimeConverter.fromTimestamp(cursor.isNull(dateIndex) ? null
                                    : Long.valueOf(cursor.getLong(dateIndex))));
                            weightTracking.setWeight(cursor.isNull(weightIndex) ? null
                                    : Float.valueOf(cursor.getFloat(weightIndex)));
                            arrayList.add(weightTracking);
                        }
                    } finally {
                        cursor.close();
                    }
                    return arrayList;
                }
            default:
                {
                    if (observer == null) {
                        ObserverAdapter observerAdapter = observer = new ObserverAdapter(this, "WeightTracking", new String[0], 9);
                        daos.database.getInvalidationTracker().addWeakObserver(observerAdapter);
                    }
                    Cursor cursor = daos.database.query(query);
                    ArrayList arrayList;
                    try {
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                        int dateIndex = cursor.getColumnIndexOrThrow("date");
                        int weightIndex = cursor.getColumnIndexOrThrow("weight");
                        arrayList = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final WeightTracking weightTracking = new WeightTracking();
                            weightTracking.setId(cursor.isNull(idIndex) ? null
                                    : Long.valueOf(cursor.getLong(idIndex)));
                            weightTracking.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                                    : Long.valueOf(cursor.getLong(createdAtIndex))));
                            weightTracking.setDate(DateTimeConverter.fromTimestamp(cursor.isNull(dateIndex) ? null
                                    : Long.valueOf(cursor.getLong(dateIndex))));
                            weightTracking.setWeight(cursor.isNull(weightIndex) ? null
                                    : Float.valueOf(cursor.getFloat(weightIndex)));
                            arrayList.add(weightTracking);
                        }
                    } finally {
                        // As in the single-row branches, the cursor is closed even when reading
                        // fails.
                        cursor.close();
                    }
                    return arrayList;
                }
        }
    }

    /**
     * Releases the Room query when the garbage collector finalizes this object, so the query must
     * not be used elsewhere after that.
     */
    @Override
    public final void finalize() {
        query.release();
    }

    /**
     * The executor goes to ComputableLiveData, which runs compute on it. kind is stored unchecked,
     * so any value other than 0 to 2 takes the default branches.
     */
    public WeightTrackingQuery(FastDao daos, Executor executor, RoomSQLiteQuery query, int kind) {
        super(executor);
        this.kind = kind;
        this.daos = daos;
        this.query = query;
    }
}
