// Stand-in for Play Billing's BillingClient (shrunk name) and the store behind it; it answers unpaid unless a test sets paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import h0.h_2;
import h0.m_2;

public final class a_2 {
    public interface i_2 { void a(d_2 billingResult, List<Purchase> purchases); }
    public interface j_2 { void a(d_2 billingResult, List<f_2> productDetails); }
    public interface k_2 { void a(d_2 billingResult); }
    public interface l_2 { void a(d_2 billingResult, List<Purchase> purchases); }

    public static final List<f_2> catalogue = new ArrayList<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static int responseCode;
    public static String debugMessage;
    public static boolean paid;

    private final i_2 purchasesUpdated;

    private a_2(i_2 purchasesUpdated) { this.purchasesUpdated = purchasesUpdated; }

    public static a_3 c(Context context) { return new a_3(); }

    public static final class a_3 {
        private i_2 purchasesUpdated;
        public a_3 d(i_2 listener) { purchasesUpdated = listener; return this; }
        public a_3 b() { return this; }
        public a_2 a() { return new a_2(purchasesUpdated); }
    }

    private static d_2 result() { return new d_2(responseCode, debugMessage); }

    public void f(h_2 listener) { listener.onBillingSetupFinished(result()); }

    public void d(g_2 params, j_2 listener) {
        List<f_2> found = new ArrayList<>();
        for (g_2.b_2 product : params.products()) {
            for (f_2 details : catalogue) {
                if (details.c().equals(product.id()) && details.d().equals(product.type())) found.add(details);
            }
        }
        listener.a(result(), found);
    }

    public d_2 b(Activity activity, c_2 params) {
        List<Purchase> bought = new ArrayList<>();
        if (paid && responseCode == 0) {
            for (c_2.b_2 product : params.products()) {
                bought.add(new Purchase(product.product().d(), 1, UUID.randomUUID().toString(), false));
            }
        }
        owned.addAll(bought);
        purchasesUpdated.a(responseCode != 0 ? result() : new d_2(paid ? 0 : 1, null), bought);
        return result();
    }

    public void a(h0.a_2 params, k_2 listener) {
        if (responseCode == 0) {
            for (Purchase purchase : owned) {
                if (purchase.c().equals(params.token())) purchase.acknowledged = true;
            }
        }
        listener.a(result());
    }

    public void e(m_2 params, l_2 listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(params.type())) found.add(purchase);
        }
        listener.a(result(), found);
    }
}
