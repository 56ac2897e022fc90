package com.torlera.garvavan.persistence.database;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import chrono.TimePoint;

import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.persistence.entity.Fast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roomdb.DatabaseBuilder;
import roomdb.SqlQuery;

import support.SwitchRunnable;

import time.DateTime;

import util.Converters;

public final class AppRepository {

  /**
   * Returns the shared repository, built on first use from the application instance; throws
   * IllegalStateException if neither a context nor GarvaVanApp.instance is available.
   */
  public static AppRepository getInstance() {
    return getOrCreateInstance(GarvaVanApp.instance);
  }

  public final void saveAsync(Object record) {
    AsyncTask.execute(new SwitchRunnable(this, 10, record));
  }

  /**
   * Each call creates its own executor, so saves from separate calls run on separate threads with
   * no ordering between them.
   */
  public final void saveOnExecutor(Object record) {
    ExecutorService service = Executors.newSingleThreadExecutor();
    service.execute(new SaveRecordTask(this, record));
  }

  /**
   * Returns the first Fast with status 0, or null when none exists. Columns are looked up by name,
   * so a missing column throws IllegalArgumentException. Null columns stay null in the entity.
   */
  public final Fast getOngoingFast() {
    FastDao dao = fastDao;
    SqlQuery query = SqlQuery.acquire("SELECT * FROM Fast WHERE status = 0 LIMIT 1", 0);
    Cursor cursor = dao.db.query(query);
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
        fast.setCreatedAt(Converters.toDate(cursor.isNull(createdAtIndex) ? null
            : Long.valueOf(cursor.getLong(createdAtIndex))));
        fast.setStartTime(Converters.toDate(cursor.isNull(startTimeIndex) ? null
            : Long.valueOf(cursor.getLong(startTimeIndex))));
        fast.setEndTime(Converters.toDate(cursor.isNull(endTimeIndex) ? null
            : Long.valueOf(cursor.getLong(endTimeIndex))));
        fast.setExpectedFastInMillis(cursor.isNull(expectedIndex) ? null
            : Long.valueOf(cursor.getLong(expectedIndex)));
        fast.setStatus(Converters.toStatus(!cursor.isNull(statusIndex)
            ? Integer.valueOf(cursor.getInt(statusIndex)) : null));
      }
    } finally {
      // The cursor is closed and the query released even if reading a row throws.
      cursor.close();
      query.release();
    }
    return fast;
  }

  /**
   * Looks for a status 1 Fast whose startTime falls in the half-open day [start of day, start of
   * next day), so a fast starting exactly at the next midnight belongs to the next day.
   */
  public final Fast getFastOnDay(DateTime date) {
    DateTime start = date.startOfDay();
    TimePoint end = start.plusDays(1);
    FastDao dao = fastDao;
    Long startMillis = start.millis;
    Long endMillis = end.millis;

    SqlQuery query = SqlQuery.acquire(
        "SELECT * FROM Fast WHERE startTime >= ? AND startTime < ? AND status = 1 LIMIT 1", 2);
    // Bind indices are 1-based. A null bound value makes the comparison NULL in SQL, so no row
    // matches and the method returns null.
    if (startMillis == null) {
      query.bindNull(1);
    } else {
      query.bindLong(startMillis, 1);
    }
    if (endMillis == null) {
      query.bindNull(2);
    } else {
      query.bindLong(endMillis, 2);
    }
    Cursor cursor = dao.db.query(query);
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
        fast.setCreatedAt(Converters.toDate(cursor.isNull(createdAtIndex) ? null
            : Long.valueOf(cursor.getLong(createdAtIndex))));
        fast.setStartTime(Converters.toDate(cursor.isNull(startTimeIndex) ? null
            : Long.valueOf(cursor.getLong(startTimeIndex))));
        fast.setEndTime(Converters.toDate(cursor.isNull(endTimeIndex) ? null
            : Long.valueOf(cursor.getLong(endTimeIndex))));
        fast.setExpectedFastInMillis(cursor.isNull(expectedIndex) ? null
            : Long.valueOf(cursor.getLong(expectedIndex)));
        fast.setStatus(Converters.toStatus(!cursor.isNull(statusIndex)
            ? Integer.valueOf(cursor.getInt(statusIndex)) : null));
      }
    } finally {
      cursor.close();
      query.release();
    }
    return fast;
  }

  public static AppRepository instance;

  public static AppRepository getOrCreateInstance(Context context) {
    if (instance == null) {

      synchronized (AppRepository.class) {

        if (instance == null) {

          // The application context is kept rather than the caller's, so the singleton holds no
          // reference to a shorter-lived context.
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

    // The database is built once per process under the AppDatabase.class lock; migrations are
    // registered before build.
    if (AppDatabase.instance == null) {
      synchronized (AppDatabase.class) {
        if (AppDatabase.instance == null) {
          DatabaseBuilder builder = new DatabaseBuilder(context, AppDatabase.class);
          builder.addMigrations(AppDatabase.migrations);
          AppDatabase.instance = (AppDatabase) builder.build();
        }
      }
    }

    AppDatabase db = AppDatabase.instance;

    this.fastDao = db.getFastDao();
    this.weightDao = db.getWeightDao();
  }

  public final FastDao fastDao;

  public final FastDao weightDao;
}
