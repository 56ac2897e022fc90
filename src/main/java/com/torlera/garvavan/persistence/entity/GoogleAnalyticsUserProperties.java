/*
 * Each constant carries a lowercase key string returned by getName; PreferencesService passes the
 * SUBSCRIPTION_STATUS key to FirebaseAnalytics.setUserProperty.
 */
package com.torlera.garvavan.persistence.entity;

public enum GoogleAnalyticsUserProperties {
    SUBSCRIPTION_STATUS("subscription_status"),
    HAS_WEIGHT_RECORDS("has_weight_records"),
    NOTIFICATIONS_ENABLED("notifications_enabled"),
    REMINDER_SETTINGS("reminder_settings");

    private String name;

    GoogleAnalyticsUserProperties(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
