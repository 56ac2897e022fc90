/*
 * Extends Fast with a FastCalendarType tag. The constructor passes an existing Fast to super(fast)
 * and stores the tag, which stays changeable through its setter.
 */
package com.torlera.garvavan.persistence.entity;

public class FastCalendarDecorator extends Fast {

    public enum FastCalendarType {
        COMPLETED_SINGLE,
        COMPLETED_START,
        COMPLETED_MIDDLE,
        COMPLETED_END,
        UNCOMPLETED
    }

    private FastCalendarType fastCalendarType;

    public FastCalendarDecorator(Fast fast, FastCalendarType fastCalendarType) {
        super(fast);
        this.fastCalendarType = fastCalendarType;
    }

    public FastCalendarType getFastCalendarType() {
        return fastCalendarType;
    }

    public void setFastCalendarType(FastCalendarType fastCalendarType) {
        this.fastCalendarType = fastCalendarType;
    }

}
