/*
 * Turns one bound Room query over the Fast table into LiveData whose value ComputableLiveData
 * computes on the executor passed in; FastDao supplies its database's query executor. On the first
 * compute() the instance registers a table observer with the database's invalidation tracker, and
 * later invalidations make ComputableLiveData call compute() again. Each run executes the same
 * statement, maps the cursor into Fast objects or one Integer, and closes the cursor before
 * returning. The statement stays owned by this object until finalize() hands it back.
 */
package com.torlera.garvavan.persistence.database;

import android.database.Cursor;

import com.torlera.garvavan.persistence.entity.Fast;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import com.torlera.garvavan.persistence.converter.DateTimeConverter;
import com.torlera.garvavan.persistence.converter.FastStatusConverter;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.RoomSQLiteQuery;

/**
 * Computes a query result for the variant chosen at construction. Variant 4 yields a single
 * Integer or null; every other variant yields a list of Fast rows. Each instance runs one prepared
 * statement, on which finalize() calls release().
 */
public final class FastQueryLiveData extends ComputableLiveData {
    /**
     * Picks the result shape and the branch taken in compute(), queryFasts() and finalize(). It is
     * final, so it stays fixed for the object's life.
     */
    public final int variant;

    /**
     * Source of the RoomDatabase used both to run the statement and to reach its invalidation
     * tracker.
     */
    public final FastDao dao;
    /**
     * Null until the first compute(). The tracker holds observers added with addWeakObserver only
     * weakly, so this field is the strong reference that keeps the observer alive as long as this
     * object is.
     */
    public ObserverAdapter observer;
    /**
     * Run again on each compute() without rebinding, so every recompute uses the arguments it
     * arrived with.
     */
    public final RoomSQLiteQuery statement;

    /**
     * Runs on the executor, not the calling thread, and ComputableLiveData posts the returned
     * value to its LiveData.
     */
    @Override
    protected final Object compute() {
        switch (variant) {
            case 0:
                return queryFasts();
            case 1:
                return queryFasts();
            case 2:
                return queryFasts();
            case 3:
                return queryFasts();
            case 4:
                // The observer is created and registered only while the field is null, which
                // limits registration to one per instance however many times compute() runs.
                ObserverAdapter tableObserver = observer;
                if (tableObserver == null) {
                    tableObserver = new ObserverAdapter(this, "Fast", new String[0], 4);
                    observer = tableObserver;
                    // Registers the observer so the data is recomputed when the table changes
                    dao.database.getInvalidationTracker().addWeakObserver(tableObserver);
                }
                // Reads only the first column of the first row; any further rows or columns are
                // ignored.
                Cursor cursor = dao.database.query(statement);
                try {
                    Integer count = null;
                    // moveToFirst() is false on an empty result and isNull(0) catches a NULL
                    // value, so both give null instead of a number. A first cell of 7 gives
                    // Integer 7; no rows or a NULL cell gives null.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        count = Integer.valueOf(cursor.getInt(0));
                    }
                    return count;
                } finally {
                    // Closed in finally so a failed read still frees the cursor before the
                    // exception leaves compute().
                    cursor.close();
                }
            // Variant 5, the one observeEndedFasts uses, lands here along with any other number
            // outside 0 to 4.
            default:
                return queryFasts();
        }
    }

    /**
     * All five branches run the same row mapping. They differ only in the number given to
     * ObserverAdapter, which is the variant for 0 to 3 and 5 otherwise.
     */
    public final ArrayList queryFasts() {
        switch (variant) {
            case 0: {
                ObserverAdapter tableObserver = observer;
                if (tableObserver == null) {
                    tableObserver = new ObserverAdapter(this, "Fast", new String[0], 0);
                    observer = tableObserver;
                    dao.database.getInvalidationTracker().addWeakObserver(tableObserver);
                }
                Cursor cursor = dao.database.query(statement);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing, so a query that does not select all six Fast columns fails here
                    // instead of yielding partly filled objects.
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                    int startTimeColumn = cursor.getColumnIndexOrThrow("startTime");
                    int endTimeColumn = cursor.getColumnIndexOrThrow("endTime");
                    int expectedColumn = cursor.getColumnIndexOrThrow("expectedFastInMillis");
                    int statusColumn = cursor.getColumnIndexOrThrow("status");
                    // Sized to the row count so the list does not grow while rows are added. An
                    // empty result gives an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // A fresh cursor sits before the first row, so the first moveToNext() lands on
                    // row one, and the loop ends once it returns false.
                    while (cursor.moveToNext()) {
                        Fast fast = new Fast();
                        // Each column is checked with isNull first, so a NULL is kept as a null
                        // field rather than read as a number.
                        fast.setId(cursor.isNull(idColumn) ? null : Long.valueOf(cursor.getLong(idColumn)));
                        // Dates are stored as long timestamps and rebuilt by DateTimeConverter.fromTimestamp. A
                        // null passes through to it unchanged.
                        fast.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtColumn) ? null : Long.valueOf(cursor.getLong(createdAtColumn))));
                        // A row with startTime 1000 and endTime NULL gives startTime =
                        // fromTimestamp(1000) and endTime = fromTimestamp(null).
                        fast.setStartTime(DateTimeConverter.fromTimestamp(cursor.isNull(startTimeColumn) ? null : Long.valueOf(cursor.getLong(startTimeColumn))));
                        fast.setEndTime(DateTimeConverter.fromTimestamp(cursor.isNull(endTimeColumn) ? null : Long.valueOf(cursor.getLong(endTimeColumn))));
                        // expectedFastInMillis is copied as a plain Long with no date conversion.
                        fast.setExpectedFastInMillis(cursor.isNull(expectedColumn) ? null : Long.valueOf(cursor.getLong(expectedColumn)));
                        // The status integer, or null for a NULL column, is handed to
                        // FastStatusConverter.fromInt; the adapters in this package write it as
                        // FastStatus.ordinal().
                        fast.setStatus(FastStatusConverter.fromInt(cursor.isNull(statusColumn) ? null : Integer.valueOf(cursor.getInt(statusColumn))));
                        arrayList.add(fast);
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or a converter
                    // throws.
                    cursor.close();
                }
            }
            // Variant 1 runs the same steps as variant 0, with its own observer tagged 1.
            case 1: {
                ObserverAdapter tableObserver = observer;
                if (tableObserver == null) {
                    tableObserver = new ObserverAdapter(this, "Fast", new String[0], 1);
                    observer = tableObserver;
                    dao.database.getInvalidationTracker().addWeakObserver(tableObserver);
                }
                Cursor cursor = dao.database.query(statement);
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                    int startTimeColumn = cursor.getColumnIndexOrThrow("startTime");
                    int endTimeColumn = cursor.getColumnIndexOrThrow("endTime");
                    int expectedColumn = cursor.getColumnIndexOrThrow("expectedFastInMillis");
                    int statusColumn = cursor.getColumnIndexOrThrow("status");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Fast fast = new Fast();
                        fast.setId(cursor.isNull(idColumn) ? null : Long.valueOf(cursor.getLong(idColumn)));
                        fast.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtColumn) ? null : Long.valueOf(cursor.getLong(createdAtColumn))));
                        fast.setStartTime(DateTimeConverter.fromTimestamp(cursor.isNull(startTimeColumn) ? null : Long.valueOf(cursor.getLong(startTimeColumn))));
                        fast.setEndTime(DateTimeConverter.fromTimestamp(cursor.isNull(endTimeColumn) ? null : Long.valueOf(cursor.getLong(endTimeColumn))));
                        fast.setExpectedFastInMillis(cursor.isNull(expectedColumn) ? null : Long.valueOf(cursor.getLong(expectedColumn)));
                        fast.setStatus(FastStatusConverter.fromInt(cursor.isNull(statusColumn) ? null : Integer.valueOf(cursor.getInt(statusColumn))));
                        arrayList.add(fast);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            // Variant 2 runs the same steps as variant 0, with its observer tagged 2.
            case 2: {
                ObserverAdapter tableObserver = observer;
                if (tableObserver == null) {
                    tableObserver = new ObserverAdapter(this, "Fast", new String[0], 2);
                    observer = tableObserver;
                    dao.database.getInvalidationTracker().addWeakObserver(tableObserver);
                }
                Cursor cursor = dao.database.query(statement);
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                    int startTimeColumn = cursor.getColumnIndexOrThrow("startTime");
                    int endTimeColumn = cursor.getColumnIndexOrThrow("endTime");
                    int expectedColumn = cursor.getColumnIndexOrThrow("expectedFastInMillis");
                    int statusColumn = cursor.getColumnIndexOrThrow("status");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Fast fast = new Fast();
                        fast.setId(cursor.isNull(idColumn) ? null : Long.valueOf(cursor.getLong(idColumn)));
                        fast.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtColumn) ? null : Long.valueOf(cursor.getLong(createdAtColumn))));
                        fast.setStartTime(DateTimeConverter.fromTimestamp(cursor.isNull(startTimeColumn) ? null : Long.valueOf(cursor.getLong(startTimeColumn))));
                        fast.setEndTime(DateTimeConverter.fromTimestamp(cursor.isNull(endTimeColumn) ? null : Long.valueOf(cursor.getLong(endTimeColumn))));
                        fast.setExpectedFastInMillis(cursor.isNull(expectedColumn) ? null : Long.valueOf(cursor.getLong(expectedColumn)));
                        fast.setStatus(FastStatusConverter.fromInt(cursor.isNull(statusColumn) ? null : Integer.valueOf(cursor.getInt(statusColumn))));
                        arrayList.add(fast);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            // Variant 3 runs the same steps as variant 0, with its observer tagged 3.
            case 3: {
                ObserverAdapter tableObserver = observer;
                if (tableObserver == null) {
                    tableObserver = new ObserverAdapter(this, "Fast", new String[0], 3);
                    observer = tableObserver;
                    dao.database.getInvalidationTracker().addWeakObserver(tableObserver);
                }
                Cursor cursor = dao.database.query(statement);
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                    int startTimeColumn = cursor.getColumnIndexOrThrow("startTime");
                    int endTimeColumn = cursor.getColumnIndexOrThrow("endTime");
                    int expectedColumn = cursor.getColumnIndexOrThrow("expectedFastInMillis");
                    int statusColumn = cursor.getColumnIndexOrThrow("status");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Fast fast = new Fast();
                        fast.setId(cursor.isNull(idColumn) ? null : Long.valueOf(cursor.getLong(idColumn)));
                        fast.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtColumn) ? null : Long.valueOf(cursor.getLong(createdAtColumn))));
                        fast.setStartTime(DateTimeConverter.fromTimestamp(cursor.isNull(startTimeColumn) ? null : Long.valueOf(cursor.getLong(startTimeColumn))));
                        fast.setEndTime(DateTimeConverter.fromTimestamp(cursor.isNull(endTimeColumn) ? null : Long.valueOf(cursor.getLong(endTimeColumn))));
                        fast.setExpectedFastInMillis(cursor.isNull(expectedColumn) ? null : Long.valueOf(cursor.getLong(expectedColumn)));
                        fast.setStatus(FastStatusConverter.fromInt(cursor.isNull(statusColumn) ? null : Integer.valueOf(cursor.getInt(statusColumn))));
                        arrayList.add(fast);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
            // Used for variant 5 and any other value outside 0 to 3. This includes 4 if
            // queryFasts() is called directly, since compute() reaches here only for variants
            // other than 4.
            default: {
                ObserverAdapter tableObserver = observer;
                if (tableObserver == null) {
                    tableObserver = new ObserverAdapter(this, "Fast", new String[0], 5);
                    observer = tableObserver;
                    dao.database.getInvalidationTracker().addWeakObserver(tableObserver);
                }
                Cursor cursor = dao.database.query(statement);
                try {
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                    int startTimeColumn = cursor.getColumnIndexOrThrow("startTime");
                    int endTimeColumn = cursor.getColumnIndexOrThrow("endTime");
                    int expectedColumn = cursor.getColumnIndexOrThrow("expectedFastInMillis");
                    int statusColumn = cursor.getColumnIndexOrThrow("status");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Fast fast = new Fast();
                        fast.setId(cursor.isNull(idColumn) ? null : Long.valueOf(cursor.getLong(idColumn)));
                        fast.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtColumn) ? null : Long.valueOf(cursor.getLong(createdAtColumn))));
                        fast.setStartTime(DateTimeConverter.fromTimestamp(cursor.isNull(startTimeColumn) ? null : Long.valueOf(cursor.getLong(startTimeColumn))));
                        fast.setEndTime(DateTimeConverter.fromTimestamp(cursor.isNull(endTimeColumn) ? null : Long.valueOf(cursor.getLong(endTimeColumn))));
                        fast.setExpectedFastInMillis(cursor.isNull(expectedColumn) ? null : Long.valueOf(cursor.getLong(expectedColumn)));
                        fast.setStatus(FastStatusConverter.fromInt(cursor.isNull(statusColumn) ? null : Integer.valueOf(cursor.getInt(statusColumn))));
                        arrayList.add(fast);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs only when the garbage collector reclaims this object, so the statement stays bound and
     * reusable for every recompute until then. Every branch does the same thing:
     * RoomSQLiteQuery.release() returns the statement to Room's shared pool, after which it must
     * not be used.
     */
    @Override
    public final void finalize() {
        switch (this.variant) {
            case 0:
                this.statement.release();
                return;
            case 1:
                this.statement.release();
                return;
            case 2:
                this.statement.release();
                return;
            case 3:
                this.statement.release();
                return;
            case 4:
                this.statement.release();
                return;
            default:
                this.statement.release();
                return;
        }
    }

    /**
     * The statement arrives with its arguments already bound, as in observeEndedFasts. This
     * class only runs it.
     */
    public FastQueryLiveData(FastDao dao, Executor executor, RoomSQLiteQuery statement, int variant) {
        // No query runs here. The first compute() happens when ComputableLiveData's LiveData
        // becomes active.
        super(executor);
        this.variant = variant;
        this.dao = dao;
        this.statement = statement;
    }
}
