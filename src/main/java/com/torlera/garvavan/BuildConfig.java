package com.torlera.garvavan;

/** Build-time feature flags of the app. */
public final class BuildConfig {
    public static final boolean WEIGHT_TRACKING = true;
}
