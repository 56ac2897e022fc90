/*
 * Mutable bean read and written through getters and setters. Every field is a boxed type, so each
 * may be null. The DiffUtil callback decides list updates from the id and from object identity.
 */
package com.torlera.garvavan.persistence.entity;

import androidx.recyclerview.widget.DiffUtil;

import org.joda.time.DateTime;

/**
 * One weigh-in: the weight is kept in grams, date is the day it was taken, createdAt when it was
 * first saved.
 */
public class WeightTracking {

    /**
     * For the weight list: the same row is the same id. Contents count as changed for every new
     * object, since the edit dialog writes into the listed object itself.
     */
    public static final DiffUtil.ItemCallback<WeightTracking> DIFF_CALLBACK = new DiffUtil.ItemCallback<WeightTracking>() {
        @Override
        public boolean areItemsTheSame(WeightTracking oldItem, WeightTracking newItem) {
            // This throws NullPointerException if the old item's id is null, so only entries with
            // an id may go through the list diff.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(WeightTracking oldItem, WeightTracking newItem) {
            return oldItem == newItem;
        }
    };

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
