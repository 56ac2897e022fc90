/*
 * Describes the app's Room database: its file name, one shared instance slot, an empty migration
 * list and two DAO getters. Both getters return FastDao, and Room's generated subclass supplies
 * their bodies.
 */
package com.torlera.garvavan.persistence.database;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

/**
 * The app's Room database: tables Fast and WeightTracking (schema in AppDatabase_Impl).
 * AppRepository builds it once and keeps it in instance.
 */
public abstract class AppDatabase extends RoomDatabase {

    public static final String NAME = "garvavan.db";

    /**
     * The field is volatile, so a thread that reads a non-null value also sees the fully built
     * database it points to.
     */
    public static volatile AppDatabase instance;

    /**
     * The array is empty, so no schema migrations are registered with the builder.
     */
    public static final Migration[] migrations = {};

    public abstract FastDao getFastDao();

    public abstract FastDao getWeightDao();
}
