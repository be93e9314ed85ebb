// Stand-in for Play Billing's AcknowledgePurchaseParams, its own builder.
package com.android.billingclient.api;

/**
 * No null-token check, unlike Play Billing's build.
 */
public final class AcknowledgePurchaseParams {
    String token;
    public static AcknowledgePurchaseParams newBuilder() { return new AcknowledgePurchaseParams(); }
    public AcknowledgePurchaseParams setPurchaseToken(String token) { this.token = token; return this; }
    public AcknowledgePurchaseParams build() { return this; }
}
