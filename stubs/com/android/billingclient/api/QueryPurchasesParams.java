// Stand-in for Play Billing (com.android.billingclient), which cannot be had here.
package com.android.billingclient.api;

/** Its own builder: newBuilder().setProductType(type).build(). */
public final class QueryPurchasesParams {
    String productType;

    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }

    public QueryPurchasesParams setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    /**
     * Accepts a missing product type here, unlike Play Billing, which requires one.
     */
    public QueryPurchasesParams build() { return this; }
}
