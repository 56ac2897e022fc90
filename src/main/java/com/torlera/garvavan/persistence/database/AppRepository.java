/*
 * Single shared access point to the app's database: the first getOrCreateInstance call builds the
 * AppDatabase singleton and keeps its two DAOs. Point reads and getNLatestEndedFasts query
 * synchronously on the caller's thread and map cursor rows into Fast objects by hand. The list and
 * count reads return LiveData from FastQueryLiveData, each query tagged with its own number.
 * Writes go to background threads: deletes through AsyncTask, saves through SaveRecordTask on a
 * one-off executor. Queries select the ongoing fast by status 0 and ended fasts by status 1.
 */
package com.torlera.garvavan.persistence.database;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.persistence.entity.Fast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.torlera.garvavan.persistence.converter.DateTimeConverter;
import com.torlera.garvavan.persistence.converter.FastStatusConverter;

import org.joda.time.DateTime;
import org.threeten.bp.YearMonth;
import org.threeten.bp.ZoneId;

public final class AppRepository {

  /**
   * Returns the shared repository, built on first use from the application instance; throws
   * IllegalStateException if neither a context nor GarvaVanApp.instance is available.
   */
  public static AppRepository getInstance() {
    return getOrCreateInstance(GarvaVanApp.instance);
  }

  /**
   * Deletes the record (a Fast or a WeightTracking) on AsyncTask's serial executor.
   */
  public final void deleteAsync(final Object record) {
    AsyncTask.execute(new Runnable() {
      @Override public final void run() {
        // Anything that isn't a Fast, whether a WeightTracking or not, is deleted through
        // weightDao.
        FastDao dao = record instanceof Fast ? fastDao : weightDao;
        // The transaction commits only if the delete adapter returns without throwing.
        dao.database.beginTransaction();
        try {
          dao.deleteAdapter.handle(record);
          dao.database.setTransactionSuccessful();
        } finally {
          dao.database.endTransaction();
        }
      }
    });
  }

  /**
   * Each call creates its own executor, so saves from separate calls run on separate threads with
   * no ordering between them. The executor shuts down once its save is done.
   */
  public final void saveOnExecutor(Object record) {
    ExecutorService service = Executors.newSingleThreadExecutor();
    service.execute(new SaveRecordTask(this, record));
    service.shutdown();
  }

  /**
   * Runs synchronously on the calling thread; NotificationPublisher calls it from a background
   * executor.
   */
  public final Fast getOngoingFast() {
    FastDao dao = fastDao;
    // With LIMIT 1 and no ORDER BY, if several rows have status 0 SQLite returns any one of them;
    // with none the method returns null.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Fast WHERE status = 0 LIMIT 1", 0);
    Cursor cursor = dao.database.query(query);
    Fast fast;
    try {
      // Column positions are looked up by name before reading; a missing column throws
      // IllegalArgumentException.
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
      int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
      int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
      int expectedIndex = cursor.getColumnIndexOrThrow("expectedFastInMillis");
      int statusIndex = cursor.getColumnIndexOrThrow("status");
      fast = null;
      if (cursor.moveToFirst()) {
        fast = new Fast();
        // getLong returns 0 for SQL NULL, so isNull is checked first to keep missing values as
        // null.
        fast.setId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
        fast.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtIndex) ? null
            : Long.valueOf(cursor.getLong(createdAtIndex))));
        fast.setStartTime(DateTimeConverter.fromTimestamp(cursor.isNull(startTimeIndex) ? null
            : Long.valueOf(cursor.getLong(startTimeIndex))));
        fast.setEndTime(DateTimeConverter.fromTimestamp(cursor.isNull(endTimeIndex) ? null
            : Long.valueOf(cursor.getLong(endTimeIndex))));
        fast.setExpectedFastInMillis(cursor.isNull(expectedIndex) ? null
            : Long.valueOf(cursor.getLong(expectedIndex)));
        fast.setStatus(FastStatusConverter.fromInt(!cursor.isNull(statusIndex)
            ? Integer.valueOf(cursor.getInt(statusIndex)) : null));
      }
    } finally {
      // The cursor is closed and the query returned to Room's pool even when mapping throws; the
      // query must not be used after release.
      cursor.close();
      query.release();
    }
    return fast;
  }

  public final Fast getFastOnDay(DateTime date) {
    // The day is bounded in the DateTime's own zone, from midnight up to but not including the
    // next midnight, so a fast starting exactly at the next midnight belongs to the next day.
    DateTime start = date.withTimeAtStartOfDay();
    DateTime end = start.plusDays(1);
    FastDao dao = fastDao;
    Long startMillis = start.getMillis();
    Long endMillis = end.getMillis();

    // Bind positions are 1-based and must match the count of 2 passed to acquire.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
        "SELECT * FROM Fast WHERE startTime >= ? AND startTime < ? AND status = 1 LIMIT 1", 2);
    if (startMillis == null) {
      query.bindNull(1);
    } else {
      query.bindLong(1, startMillis);
    }
    if (endMillis == null) {
      query.bindNull(2);
    } else {
      query.bindLong(2, endMillis);
    }
    Cursor cursor = dao.database.query(query);
    Fast fast;
    try {
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
      int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
      int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
      int expectedIndex = cursor.getColumnIndexOrThrow("expectedFastInMillis");
      int statusIndex = cursor.getColumnIndexOrThrow("status");
      fast = null;
      if (cursor.moveToFirst()) {
        fast = new Fast();
        fast.setId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
        fast.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtIndex) ? null
            : Long.valueOf(cursor.getLong(createdAtIndex))));
        fast.setStartTime(DateTimeConverter.fromTimestamp(cursor.isNull(startTimeIndex) ? null
            : Long.valueOf(cursor.getLong(startTimeIndex))));
        fast.setEndTime(DateTimeConverter.fromTimestamp(cursor.isNull(endTimeIndex) ? null
            : Long.valueOf(cursor.getLong(endTimeIndex))));
        fast.setExpectedFastInMillis(cursor.isNull(expectedIndex) ? null
            : Long.valueOf(cursor.getLong(expectedIndex)));
        fast.setStatus(FastStatusConverter.fromInt(!cursor.isNull(statusIndex)
            ? Integer.valueOf(cursor.getInt(statusIndex)) : null));
      }
    } finally {
      cursor.close();
      query.release();
    }
    return fast;
  }

  /**
   * Ended fasts that start in the month, oldest first.
   */
  public final LiveData getEndedFastsBetween(final YearMonth ym) {
                    // Converts the device java.util.TimeZone id into a ThreeTen ZoneId, which
                    // needs the ThreeTen init done in GarvaVanApp.onCreate.
                    final ZoneId zoneId = ZoneId.of(FastUtils.getDeviceTimezone().getID());

                    Long startOfMonth = ym.atDay(1).atStartOfDay(zoneId).toInstant().toEpochMilli();
                    YearMonth nextMonth = ym.plusMonths(1L);
                    // plusMonths handles the year change, so December's range ends at midnight on
                    // the first of January of the next year in the device zone.
                    Long endOfMonth = nextMonth.atDay(1).atStartOfDay(zoneId).toInstant().toEpochMilli();
                    return fastDao.observeEndedFasts(startOfMonth, endOfMonth);
  }

  public final LiveData getEndedFastsForWeekStartingOn(final DateTime start) {
                    // The range runs from the DateTime's own millis to the same time a week later.
                    return fastDao.observeEndedFasts(start.getMillis(), start.plusWeeks(1).getMillis());
  }

  public final LiveData getEndedFastsSince(final DateTime start) {
                    Long startTime = start.getMillis();
                    // Results come oldest first, unlike the DESC queries below.
                    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Fast WHERE startTime >= ? AND status = 1 ORDER BY startTime", 1);
                    if (startTime == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindLong(1, startTime);
                    }
                    return new FastQueryLiveData(fastDao, fastDao.database.getQueryExecutor(), statement, 0).getLiveData();
  }

  public final LiveData getAllCompletedFastsExcludedToday() {
            // Today's start is taken when the query is built, so a kept result keeps that day's
            // bound. The query returns finished fasts, where endTime reaches startTime +
            // expectedFastInMillis, newest first.
            final DateTime today = DateTime.now(FastUtils.getDeviceTimezone()).withTimeAtStartOfDay();
            Long startTime = today.getMillis();
            // A NULL endTime or expectedFastInMillis makes the comparison NULL, so such rows are
            // left out.
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Fast WHERE startTime < ? AND endTime >= startTime + expectedFastInMillis AND status = 1 ORDER BY startTime DESC",
                    1);
            if (startTime == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, startTime);
            }
            return new FastQueryLiveData(fastDao, fastDao.database.getQueryExecutor(), statement, 1).getLiveData();
  }

  public final LiveData getAllEndedFastsExcludedToday() {
                // fasts with status 1 that started before today
                DateTime todayStart = DateTime.now(FastUtils.getDeviceTimezone()).withTimeAtStartOfDay();
                Long startMillis = todayStart.getMillis();
                // Unlike getAllCompletedFastsExcludedToday, this keeps fasts that ended before
                // reaching their expected length.
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Fast WHERE startTime < ? AND status = 1 ORDER BY startTime DESC", 1);
                if (startMillis == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, startMillis);
                }
                return new FastQueryLiveData(fastDao, fastDao.database.getQueryExecutor(), statement, 2).getLiveData();
  }

  public final LiveData getAllEndedFasts() {
            // Has no day bound, so today's ended fasts are included too.
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Fast WHERE status = 1 ORDER BY startTime DESC", 0);
            return new FastQueryLiveData(fastDao, fastDao.database.getQueryExecutor(), statement, 3).getLiveData();
  }

  public final LiveData getAllEndedFastCount() {
                // COUNT(id) counts only rows whose id is not NULL; the LiveData carries the count
                // instead of rows.
                RoomSQLiteQuery countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM Fast WHERE status = 1", 0);
                return new FastQueryLiveData(fastDao, fastDao.database.getQueryExecutor(), countQuery, 4).getLiveData();
  }

  /**
   * The n latest ended fasts, oldest first (the summary chart's extended mode).
   */
  public final List<Fast> getNLatestEndedFasts(int n) {
                    // An n of 0 gives an empty list; a negative n means no limit in SQLite, so
                    // every ended fast is returned.
                    Integer limit = n;
                    // Latest fasts with status 1, newest first, at most the given limit
                    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Fast WHERE status = 1 ORDER BY startTime DESC LIMIT ?", 1);
                    if (limit == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindLong(1, limit.intValue());
                    }
                    Cursor cursor = fastDao.database.query(statement);
                    ArrayList<Fast> allFasts;
                    try {
                        int idColumn = cursor.getColumnIndexOrThrow("id");
                        int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
                        int startTimeColumn = cursor.getColumnIndexOrThrow("startTime");
                        int endTimeColumn = cursor.getColumnIndexOrThrow("endTime");
                        int expectedFastColumn = cursor.getColumnIndexOrThrow("expectedFastInMillis");
                        int statusColumn = cursor.getColumnIndexOrThrow("status");
                        // Sized from the row count so adding rows never grows the list.
                        allFasts = new ArrayList<>(cursor.getCount());
                        // A new cursor sits before the first row, so moveToNext visits every row
                        // in query order.
                        while (cursor.moveToNext()) {
                            Fast fast = new Fast();
                            Integer status = null;
                            fast.setId(cursor.isNull(idColumn) ? null : Long.valueOf(cursor.getLong(idColumn)));
                            fast.setCreatedAt(DateTimeConverter.fromTimestamp(cursor.isNull(createdAtColumn) ? null
                                    : Long.valueOf(cursor.getLong(createdAtColumn))));
                            fast.setStartTime(DateTimeConverter.fromTimestamp(cursor.isNull(startTimeColumn) ? null
                                    : Long.valueOf(cursor.getLong(startTimeColumn))));
                            fast.setEndTime(DateTimeConverter.fromTimestamp(cursor.isNull(endTimeColumn) ? null
                                    : Long.valueOf(cursor.getLong(endTimeColumn))));
                            fast.setExpectedFastInMillis(cursor.isNull(expectedFastColumn) ? null
                                    : Long.valueOf(cursor.getLong(expectedFastColumn)));
                            if (!cursor.isNull(statusColumn)) {
                                status = cursor.getInt(statusColumn);
                            }
                            fast.setStatus(FastStatusConverter.fromInt(status));
                            allFasts.add(fast);
                        }
                    } finally {
                        cursor.close();
                        statement.release();
                    }
                    // Oldest first for the chart
                    Collections.reverse(allFasts);
                    // Fasts read newest first as C, B, A are returned as A, B, C.
                    return allFasts;
  }

  public static AppRepository instance;

  public static AppRepository getOrCreateInstance(Context context) {
    if (instance == null) {

      // Double-checked creation under the class lock; once built, later calls return the same
      // instance and ignore their context.
      synchronized (AppRepository.class) {

        if (instance == null) {

          // Keeping the application context rather than the caller's avoids holding an activity; a
          // null context falls back to GarvaVanApp.instance.
          Context applicationContext = context != null ? context.getApplicationContext() :
              GarvaVanApp.instance;

          if (applicationContext == null) {
            throw new IllegalStateException("Cannot initialize AppRepository without application context.");
          }

          instance = new AppRepository(applicationContext);
        }
      }
    }

    return instance;
  }

  public AppRepository(Context context) {
    super();

    // The AppDatabase singleton is built once under the AppDatabase class lock, with
    // AppDatabase.migrations registered, and shared by every repository.
    if (AppDatabase.instance == null) {
      synchronized (AppDatabase.class) {
        if (AppDatabase.instance == null) {
          RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, AppDatabase.NAME);
          builder.addMigrations(AppDatabase.migrations);
          AppDatabase.instance = builder.build();
        }
      }
    }

    AppDatabase db = AppDatabase.instance;

    // The DAOs are fetched once here; the read and write methods use these fields rather than
    // asking the database again.
    this.fastDao = db.getFastDao();
    this.weightDao = db.getWeightDao();
  }

  public final FastDao fastDao;

  public final FastDao weightDao;
}
