/*
 * AddEditWeightTrackingDialog turns the stored unit label into one of these constants with
 * WeightUnit.valueOf, so labels must match these names exactly.
 */
package com.torlera.garvavan.persistence.entity;

public enum WeightUnit {
    KG,
    LB,
    ST
}
