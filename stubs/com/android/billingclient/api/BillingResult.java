// Stand-in for Play Billing's BillingResult (shrunk name): b() the response code (0 OK, 1 user cancelled), a() the debug message.
package com.android.billingclient.api;

public record d_2(int b, String a) {}
