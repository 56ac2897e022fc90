/*
 * Room database implementation for the Fast and WeightTracking tables. createOpenHelper wires an
 * OpenDelegate into a RoomOpenHelper, which creates or drops the tables. On open it hands the
 * database to the invalidation tracker that watches both tables. The two DAO getters each create
 * their FastDao once, lazily, under the instance's lock.
 */
package com.torlera.garvavan.persistence.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {

    public volatile FastDao fastDao;
    public volatile FastDao weightDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        OpenDelegate _openCallback = new OpenDelegate(this);

        // RoomOpenHelper compares this identity hash with the one stored in the database file,
        // catching a schema change made without a version change.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, _openCallback, OpenDelegate.IDENTITY_HASH, OpenDelegate.IDENTITY_HASH);

        Context context = configuration.context;

        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }

        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(configuration.name).callback(callback).build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Observers can only be registered for, and told about, the tables named here.
        return new InvalidationTracker(this, "Fast", "WeightTracking");
    }

    @Override
    public final void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Both deletes commit together or, if either throws, neither does.
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `Fast`");
            db.execSQL("DELETE FROM `WeightTracking`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * The schema, version 1: Fast and WeightTracking; times are epoch millis, status the FastStatus
     * ordinal, weight in grams.
     */
    static final class OpenDelegate extends RoomOpenHelper.Delegate {
        static final String IDENTITY_HASH = "5c1f0b2d6a0e4f7e9b3d8a1c2e4f6a80";

        private final AppDatabase_Impl database;

        OpenDelegate(AppDatabase_Impl database) {
            super(1);
            this.database = database;
        }

        @Override
        protected void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `Fast` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `createdAt` INTEGER, `startTime` INTEGER, `endTime` INTEGER, `expectedFastInMillis` INTEGER, `status` INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `WeightTracking` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `createdAt` INTEGER, `date` INTEGER, `weight` REAL)");
        }

        @Override
        protected void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `Fast`");
            db.execSQL("DROP TABLE IF EXISTS `WeightTracking`");
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
        }

        @Override
        protected void onOpen(SupportSQLiteDatabase db) {
            // Stores the open database and starts change tracking; observers get no invalidations
            // before this runs.
            database.mDatabase = db;
            database.internalInitInvalidationTracker(db);
        }
    }

    @Override
    public final FastDao getFastDao() {
        // Double-checked creation: the volatile field lets later calls skip the lock, and the
        // second check under the lock keeps two threads from creating two DAOs.
        if (this.fastDao != null) {
            return this.fastDao;
        } else {
            synchronized(this) {
                if (this.fastDao == null) {
                    // The same FastDao class serves both tables, told apart by its second
                    // argument: 0 here, 1 in getWeightDao.
                    this.fastDao = new FastDao(this, 0);
                }

                return this.fastDao;
            }
        }
    }

    @Override
    public final FastDao getWeightDao() {
        if (this.weightDao != null) {
            return this.weightDao;
        } else {
            synchronized(this) {
                if (this.weightDao == null) {
                    this.weightDao = new FastDao(this, 1);
                }

                return this.weightDao;
            }
        }
    }
}
