/*
 * Pairs a LocalDate, fixed in the constructor and without a setter, with a Fast that stays null
 * until setFast is called.
 */
package com.torlera.garvavan.persistence.entity;

import org.joda.time.LocalDate;

public class FastWeekDto {

    private LocalDate dayOfTheWeek;

    private Fast fast;

    public FastWeekDto(LocalDate dayOfTheWeek) {
        this.dayOfTheWeek = dayOfTheWeek;
    }

    public LocalDate getDayOfTheWeek() {
        return dayOfTheWeek;
    }

    public Fast getFast() {
        return fast;
    }

    public void setFast(Fast fast) {
        this.fast = fast;
    }

}
