// Stand-in for Play Billing (com.android.billingclient), which cannot be had here.
package com.android.billingclient.api;

import java.util.List;

/** It and ProductDetailsParams are their own builders: newBuilder().set...(...).build(). */
public final class BillingFlowParams {
    public static final class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        public ProductDetailsParams build() { return this; }
    }

    List<ProductDetailsParams> productDetailsParamsList;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) {
        this.productDetailsParamsList = list;
        return this;
    }

    /**
     * Checks nothing here; Play Billing's build throws when no product details were given.
     */
    public BillingFlowParams build() { return this; }
}
