// Stand-in for Play Billing's ProductDetails (shrunk name): c() id, d() type, f() title, a() description, b() one-time offer, e() subscription offers.
package com.android.billingclient.api;

import java.util.List;
import java.util.stream.Stream;

public record f_2(String c, String d, String f, String a, f_2.b_2 b, List<f_2.e_2> e) {
    public record b_2(String a) {}

    public record e_2(String a, String b, d_3 c) {
        public e_2(String offerId, String offerToken, String... prices) {
            this(offerId, offerToken, new d_3(Stream.of(prices).map(c_3::new).toList()));
        }
    }

    public record d_3(List<c_3> a) {}

    public record c_3(String a) {}
}
