// Stand-in for Play Billing's Purchase, with its product type.
package com.android.billingclient.api;

public final class Purchase {
    /**
     * Only PURCHASED is defined here, while Play Billing also has PENDING and UNSPECIFIED_STATE.
     */
    public interface PurchaseState { int PURCHASED = 1; }

    final String type, token;
    final int state;
    boolean acknowledged;

    public Purchase(String type, int state, String token, boolean acknowledged) {
        this.type = type;
        this.state = state;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() { return state; }
    public String getPurchaseToken() { return token; }
    public boolean isAcknowledged() { return acknowledged; }
}
