// Stand-in for Play Billing's AcknowledgePurchaseParams (shrunk name): b(token) sets the purchase token.
package h0;

public record a_2(String token) {
    public static a_3 b() { return new a_3(); }

    public static final class a_3 {
        private String token;
        public a_3 b(String token) { this.token = token; return this; }
        public a_2 a() { return new a_2(token); }
    }
}
