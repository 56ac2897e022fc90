/*
 * Test helpers around the app's global state. reset clears the repository, database, preferences
 * binding, analytics user properties, billing and two framework caches. waitUntil polls a
 * condition while draining the main looper. fastOn and offMain run repository calls on a worker
 * thread and block until they return.
 */
package com.torlera.garvavan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torlera.garvavan.persistence.database.AppDatabase;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.preference.PreferencesService;

import androidx.core.content.FileProvider;

import org.joda.time.DateTime;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Shared by the tests. The app's singletons outlive one Robolectric test, so each test starts
 * with reset(): a new database and preferences for this test's application, stand-ins cleared.
 */
public final class AppFixture {

    public static void reset() throws Exception {
        // The repository is dropped first. The database is then closed and its slot nulled, so the
        // next build opens a new one.
        AppRepository.instance = null;
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        // The singleton is rebound to this test's application, because it still holds the
        // preferences object of the previous test's application.
        PreferencesService.INSTANCE.sharedPreferences =
                GarvaVanApp.getInstance().getSharedPreferences("fast_habit.prefs", Context.MODE_PRIVATE);
        FirebaseAnalytics.getInstance(GarvaVanApp.getInstance()).userProperties.clear();
        BillingClient.clearForTest();
        // Activities of earlier tests stay registered for purchase broadcasts: a new manager forgets them.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // FileProvider keeps the previous test's file roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Waits for the app's background work (executors, AsyncTask, main looper) to reach a state. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        // This allows at most 250 rounds of 20 ms, about five seconds, and each round idles the
        // main looper so that posted results get delivered.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs, and then the assertion fails the test if the state was never
        // reached.
        shadowOf(getMainLooper()).idle();
        assertTrue(done.call());
    }

    public static Fast fastOn(DateTime day) throws Exception {
        return offMain(() -> AppRepository.getInstance().getFastOnDay(day));
    }

    /** Room refuses the main thread: runs the call on a worker and waits for it. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        // get() blocks the test thread until the call finishes and rethrows any failure wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
