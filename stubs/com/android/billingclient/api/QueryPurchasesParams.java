// Stand-in for Play Billing's QueryPurchasesParams (shrunk name): b(type) sets the product type.
package h0;

public record m_2(String type) {
    public static a_3 a() { return new a_3(); }

    public static final class a_3 {
        private String type;
        public a_3 b(String type) { this.type = type; return this; }
        public m_2 a() { return new m_2(type); }
    }
}
