// Stand-in for Play Billing's BillingFlowParams and its ProductDetailsParams, each its own builder.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    List<ProductDetailsParams> products;
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> products) { this.products = products; return this; }
    public BillingFlowParams build() { return this; }

    public static final class ProductDetailsParams {
        ProductDetails product;
        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails product) { this.product = product; return this; }
        /**
         * The offer token is ignored here, while Play Billing stores it to pick the offer.
         */
        public ProductDetailsParams setOfferToken(String offerToken) { return this; }
        public ProductDetailsParams build() { return this; }
    }
}
