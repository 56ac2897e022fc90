package com.torlera.garvavan;

/** The build flags Gradle would generate (common.AppFlags in the decompiled code). */
public final class BuildConfig {
    public static final boolean WEIGHT_TRACKING = true;
}
