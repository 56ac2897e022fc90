package com.torlera.garvavan.persistence.entity;

import org.joda.time.DateTime;

/**
 * One weigh-in: the weight is kept in grams, date is the day it was taken, createdAt when it was
 * first saved.
 */
public class WeightTracking {

    private Long id;

    private DateTime createdAt;

    private DateTime date;

    private Float weight;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }
}
