// Stand-in for Play Billing (com.android.billingclient), which cannot be had here.
package com.android.billingclient.api;

/** Its own builder: newBuilder().setPurchaseToken(token).build(). */
public final class AcknowledgePurchaseParams {
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() { return new AcknowledgePurchaseParams(); }

    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * Checks nothing; Play Billing throws when no token is set.
     */
    public AcknowledgePurchaseParams build() { return this; }
}
