// Stand-in for Play Billing's Purchase: b() state (1 purchased, 2 pending), c() token, e() acknowledged.
package com.android.billingclient.api;

public final class Purchase {
    final String type;
    private final int state;
    private final String token;
    boolean acknowledged;

    public Purchase(String type, int state, String token, boolean acknowledged) {
        this.type = type;
        this.state = state;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public int b() { return state; }
    public String c() { return token; }
    public boolean e() { return acknowledged; }
}
