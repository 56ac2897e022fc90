/*
 * Receives user-facing text reporting a billing request's success or failure.
 */
package com.torlera.garvavan.billing;

public interface BillingRequestCallback {
    void onSuccess(String message);

    void onFailure(String message);
}
