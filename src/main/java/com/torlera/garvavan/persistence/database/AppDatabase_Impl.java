package com.torlera.garvavan.persistence.database;

import android.content.Context;

import androidx.appcompat.widget.b0_2;

import openhelper.OpenHelper;

import roomdb.DatabaseConfig;
import roomdb.InvalidationTracker;

import support.OpenDelegate;

public final class AppDatabase_Impl extends AppDatabase {

    public volatile FastDao fastDao;
    public volatile FastDao weightDao;

    @Override
    public final OpenHelper createOpenHelper(DatabaseConfig configuration) {
        OpenDelegate _openCallback = new OpenDelegate(this);

        b0_2 callback = new b0_2(configuration, _openCallback);

        Context context = configuration.context;

        // Throws before any helper is created when the configuration carries no context.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }

        return new OpenHelper(context, configuration.name, callback);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Observers are notified of changes to the Fast and WeightTracking tables.
        return new InvalidationTracker(this, "Fast", "WeightTracking");
    }

    /**
     * Double-checked locking on this; the volatile field lets the unlocked read see a fully built
     * DAO, so each DAO is created at most once per database. The weight DAO is the same class
     * built with 1.
     */
    @Override
    public final FastDao getFastDao() {
        if (this.fastDao != null) {
            return this.fastDao;
        } else {
            synchronized(this) {
                if (this.fastDao == null) {
                    this.fastDao = new FastDao(this, 0);
                }

                FastDao dao = this.fastDao;
                return dao;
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

                FastDao dao = this.weightDao;
                return dao;
            }
        }
    }
}
