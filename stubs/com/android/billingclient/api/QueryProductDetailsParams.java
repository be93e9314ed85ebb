// Stand-in for Play Billing's QueryProductDetailsParams (shrunk name) and its Product (b_2).
package com.android.billingclient.api;

import java.util.List;

public record g_2(List<g_2.b_2> products) {
    public static a_3 a() { return new a_3(); }

    public static final class a_3 {
        private List<b_2> products;
        public a_3 b(List<b_2> products) { this.products = products; return this; }
        public g_2 a() { return new g_2(products); }
    }

    public record b_2(String id, String type) {
        public static a_3 a() { return new a_3(); }

        public static final class a_3 {
            private String id, type;
            public a_3 b(String id) { this.id = id; return this; }
            public a_3 c(String type) { this.type = type; return this; }
            public b_2 a() { return new b_2(id, type); }
        }
    }
}
