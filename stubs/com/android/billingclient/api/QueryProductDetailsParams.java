// Stand-in for Play Billing's QueryProductDetailsParams and its Product, each its own builder.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> products;
    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }
    public QueryProductDetailsParams setProductList(List<Product> products) { this.products = products; return this; }
    /**
     * Skips Play Billing's checks rejecting an empty list or mixed product types.
     */
    public QueryProductDetailsParams build() { return this; }

    public static final class Product {
        String id, type;
        public static Product newBuilder() { return new Product(); }
        public Product setProductId(String id) { this.id = id; return this; }
        public Product setProductType(String type) { this.type = type; return this; }
        public Product build() { return this; }
    }
}
