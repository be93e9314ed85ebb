// Stand-in for Play Billing's BillingClient and the store behind it; it answers unpaid unless a test sets paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public interface BillingResponseCode { int OK = 0, USER_CANCELED = 1, ERROR = 6; }
    public interface PurchasesUpdatedListener { void onPurchasesUpdated(BillingResult result, List<Purchase> purchases); }
    public interface ProductDetailsResponseListener { void onProductDetailsResponse(BillingResult result, List<ProductDetails> details); }
    public interface AcknowledgePurchaseResponseListener { void onAcknowledgePurchaseResponse(BillingResult result); }
    public interface PurchasesResponseListener { void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases); }

    public static final List<ProductDetails> catalogue = new ArrayList<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static int responseCode;
    public static String debugMessage;
    public static boolean paid;

    private PurchasesUpdatedListener purchasesUpdated;

    /**
     * newBuilder ignores the context. Unlike Play Billing, whose build rejects a missing purchases
     * listener, build here returns the object with no check.
     */
    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener listener) { purchasesUpdated = listener; return this; }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient build() { return this; }

    private static BillingResult result() { return new BillingResult(responseCode, debugMessage); }

    /**
     * The listener is called at once on the caller's thread, unlike Play Billing, which connects
     * to the Play service and calls back later.
     */
    public void startConnection(BillingClientStateListener listener) { listener.onBillingSetupFinished(result()); }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            for (ProductDetails details : catalogue) {
                if (details.getProductId().equals(product.id) && details.getProductType().equals(product.type)) found.add(details);
            }
        }
        listener.onProductDetailsResponse(result(), found);
    }

    /**
     * No purchase screen is shown: the listener gets its answer before this method returns, unlike
     * Play Billing, which replies only after the user acts.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        if (paid && responseCode == BillingResponseCode.OK) {
            for (BillingFlowParams.ProductDetailsParams product : params.products) {
                bought.add(new Purchase(product.product.getProductType(), Purchase.PurchaseState.PURCHASED, "token" + owned.size(), false));
            }
        }
        owned.addAll(bought);
        purchasesUpdated.onPurchasesUpdated(bought.isEmpty() ? new BillingResult(BillingResponseCode.USER_CANCELED, null) : result(), bought);
        return result();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (responseCode == BillingResponseCode.OK) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.token)) purchase.acknowledged = true;
            }
        }
        listener.onAcknowledgePurchaseResponse(result());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(params.type)) found.add(purchase);
        }
        listener.onQueryPurchasesResponse(result(), found);
    }
}
