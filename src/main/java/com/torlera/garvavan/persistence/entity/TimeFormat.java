/*
 * Two clock formats, each holding the label that toString returns, for example "12-hour" for
 * TWELVE_HOUR.
 */
package com.torlera.garvavan.persistence.entity;

/**
 * Stored by name; Settings shows toString() of the constants in this order and selects by ordinal.
 */
public enum TimeFormat {
    TWELVE_HOUR("12-hour"),
    TWENTY_FOUR_HOUR("24-hour");

    private final String label;

    TimeFormat(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
