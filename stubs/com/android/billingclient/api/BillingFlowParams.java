// Stand-in for Play Billing's BillingFlowParams (shrunk name) and its ProductDetailsParams (b_2).
package com.android.billingclient.api;

import java.util.List;

public record c_2(List<c_2.b_2> products) {
    public static a_3 a() { return new a_3(); }

    public static final class a_3 {
        private List<b_2> products;
        public a_3 b(List<b_2> products) { this.products = products; return this; }
        public c_2 a() { return new c_2(products); }
    }

    public record b_2(f_2 product, String offerToken) {
        public static a_3 a() { return new a_3(); }

        public static final class a_3 {
            private f_2 product;
            private String offerToken;
            public a_3 c(f_2 product) { this.product = product; return this; }
            public a_3 b(String offerToken) { this.offerToken = offerToken; return this; }
            public b_2 a() { return new b_2(product, offerToken); }
        }
    }
}
