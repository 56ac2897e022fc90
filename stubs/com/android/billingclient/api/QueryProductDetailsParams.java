// Stand-in for Play Billing (com.android.billingclient), which cannot be had here.
package com.android.billingclient.api;

import java.util.List;

/** It and Product are their own builders: newBuilder().set...(...).build(). */
public final class QueryProductDetailsParams {
    public static final class Product {
        String productId, productType;

        public static Product newBuilder() { return new Product(); }

        public Product setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Product setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Product build() { return this; }
    }

    List<Product> productList;

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }

    public QueryProductDetailsParams setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }

    /**
     * Checks nothing here, unlike Play Billing, whose build() rejects an empty product list or one
     * that mixes product types.
     */
    public QueryProductDetailsParams build() { return this; }
}
