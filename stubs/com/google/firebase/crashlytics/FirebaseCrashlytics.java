// Stand-in for Firebase Crashlytics, which cannot be had here.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Writes recorded exceptions to the log instead of sending them. */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void recordException(Throwable throwable) { Log.w("FirebaseCrashlytics", "Non-fatal exception", throwable); }
}
