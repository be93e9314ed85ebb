// Stand-in for Play Billing's QueryPurchasesParams, its own builder.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String type;
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }
    public QueryPurchasesParams setProductType(String type) { this.type = type; return this; }
    public QueryPurchasesParams build() { return this; }
}
