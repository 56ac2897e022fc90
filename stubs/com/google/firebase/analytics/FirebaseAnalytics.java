// Stand-in for Firebase Analytics, which cannot be had here.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** What setUserProperty was given, for tests to read. */
    public final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Only records the pair, while the real class attaches it to analytics events.
     */
    public void setUserProperty(String name, String value) { userProperties.put(name, value); }
}
