/*
 * Runnable that writes one record through the repository's DAOs: a Fast or WeightTracking with a
 * null id is inserted, one with an id is updated, and any other object is ignored. Each write runs
 * in its own transaction. Only new WeightTracking rows get createdAt set here, to the current time
 * in the device zone.
 */
package com.torlera.garvavan.persistence.database;

import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlera.garvavan.FastUtils;

import org.joda.time.DateTime;

public final class SaveRecordTask implements Runnable {

  public SaveRecordTask(AppRepository repository, Object record) {
    super();
    this.repository = repository;
    this.record = record;
  }

  @Override public final void run() {

    if (record instanceof Fast) {

      Fast fast = (Fast) record;

      if (fast.getId() == null) {
        FastDao dao = repository.fastDao;
        RoomDatabase db = dao.database;
        db.beginTransaction();
        try {
          FastWeightInsertAdapter adapter = dao.insertAdapter;
          // The insert adapter hands out a shared prepared statement that must be released after
          // use, which the inner finally ensures.
          SupportSQLiteStatement statement = adapter.acquire();
          try {
            adapter.bind(statement, fast);
            // The new row id returned here is discarded and not stored on the record, so saving
            // the same object again inserts another row.
            statement.executeInsert();
          } finally {
            // Only the shared statement is handed back
            adapter.release(statement);
          }
          // Reached only if the insert didn't throw, so a failure rolls back when endTransaction
          // runs.
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      } else {
        FastDao dao = repository.fastDao;
        RoomDatabase db = dao.database;
        db.beginTransaction();
        try {
          dao.updateAdapter.handle(fast);
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      }
    } else if (record instanceof WeightTracking) {

      WeightTracking weight = (WeightTracking) record;

      if (weight.getId() == null) {
        // Sets the field on the caller's own object before it is bound into the insert.
        weight.setCreatedAt(DateTime.now(FastUtils.getDeviceTimezone()));
        FastDao dao = repository.weightDao;
        RoomDatabase db = dao.database;
        db.beginTransaction();
        try {
          FastWeightInsertAdapter adapter = dao.insertAdapter;
          SupportSQLiteStatement statement = adapter.acquire();
          try {
            adapter.bind(statement, weight);
            statement.executeInsert();
          } finally {
            // Only the shared statement is handed back
            adapter.release(statement);
          }
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      } else {
        FastDao dao = repository.weightDao;
        RoomDatabase db = dao.database;
        db.beginTransaction();
        try {
          dao.updateAdapter.handle(weight);
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      }
    }
  }

  public final AppRepository repository;

  public final Object record;
}
