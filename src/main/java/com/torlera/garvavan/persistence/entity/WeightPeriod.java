/*
 * Each period carries its length in days, read through getDay; ONE_YEAR is a fixed 365.
 */
package com.torlera.garvavan.persistence.entity;

public enum WeightPeriod {
    SEVEN_DAY(7),
    THIRTY_DAY(30),
    NINETY_DAY(90),
    ONE_YEAR(365);

    int day;

    WeightPeriod(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

}
