/*
 * Bridges Google Play Billing to React Native JavaScript. initBilling creates and connects the
 * shared billingClient, and the other store methods reuse it, so initBilling must resolve before
 * getProducts, purchase, restorePurchases or checkActiveSubscription run. getProducts turns three
 * fixed product IDs into a map keyed by product ID. purchase looks a product up again and opens
 * the store's purchase screen, and completed purchases come back through the listener set at build
 * time into handlePurchase. handlePurchase emits device events to JavaScript and acknowledges new
 * purchases, while restorePurchases and checkActiveSubscription query owned purchases and answer
 * through their promises.
 */
package com.dalbelio.aichat;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;
import static com.android.billingclient.api.Purchase.PurchaseState.PURCHASED;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BillingModule extends ReactContextBaseJavaModule {
    /**
     * Null until initBilling runs, and each initBilling call replaces it with a new client.
     * restorePurchases and checkActiveSubscription reject while it is still null.
     */
    private BillingClient billingClient;

    public BillingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name.
        return "BillingModule";
    }

    /**
     * Together with removeListeners, lets a JavaScript event emitter subscribe and unsubscribe
     * without errors. sendEvent emits whatever the listener count is, so no count is kept and both
     * bodies are empty.
     */
    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(int count) {}

    @ReactMethod
    public void initBilling(Promise promise) {
        // The purchases-updated listener is attached here, so a purchase made through
        // launchBillingFlow reports its outcome through this callback and not through purchase's
        // promise. Results with a non-OK code or a null list are dropped. Pending purchases are
        // enabled, but handlePurchase acts only on the PURCHASED state, so a pending one produces
        // no event here.
        billingClient = BillingClient.newBuilder(getReactApplicationContext())
            .setListener((billingResult, purchases) -> {
                if (billingResult.getResponseCode() == OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            })
            .enablePendingPurchases()
            .build();

        // The promise settles only on the setup result: true on OK, otherwise a BILLING_ERROR
        // rejection carrying the library's debug message.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == OK) {
                    promise.resolve(true);
                } else {
                    promise.reject("BILLING_ERROR", billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @ReactMethod
    public void getProducts(Promise promise) {
        // Both subscription IDs share one query and the lifetime product gets its own, because the
        // library expects every product in a query to have the same type.
        List<QueryProductDetailsParams.Product> subsList = Arrays.asList(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("premium_access_v2")
                        .setProductType("subs")
                        .build(),

                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("premium_access_trial")
                        .setProductType("subs")
                        .build()
        );

        QueryProductDetailsParams subQueryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(subsList)
                .build();

        List<QueryProductDetailsParams.Product> inAppList =
                Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("premium_access_lifetime_v1")
                                .setProductType("inapp")
                                .build()
                );

        QueryProductDetailsParams inAppQueryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(inAppList)
                .build();

        // One map collects the results of both queries, keyed by product ID, and is resolved only
        // after the nested inapp query finishes.
        WritableMap products = Arguments.createMap();

        // Subscriptions are queried first, then the one-time products are added to the same map
        billingClient.queryProductDetailsAsync(subQueryParams, (subResult, subProducts) -> {
            if (subResult.getResponseCode() == OK) {
                for (ProductDetails productDetails : subProducts) {
                    processProduct(productDetails, products);
                }

                // Starts only after the subscription query succeeded. A subscription failure
                // rejects without querying inapp products, and a failure here rejects and discards
                // the subscriptions already gathered.
                billingClient.queryProductDetailsAsync(inAppQueryParams, (inAppResult, inAppProducts) -> {
                    if (inAppResult.getResponseCode() == OK) {
                        for (ProductDetails productDetails : inAppProducts) {
                            processProduct(productDetails, products);
                        }
                        promise.resolve(products);
                    } else {
                        promise.reject("BILLING_ERROR", inAppResult.getDebugMessage());
                    }
                });
            } else {
                promise.reject("BILLING_ERROR", subResult.getDebugMessage());
            }
        });
    }

    /**
     * Every product gets title and description. Price, type and offer fields are added only for
     * the three known IDs, so any other ID still gets an entry with just those two. The entry is
     * written into the shared map under the product ID, replacing an earlier entry with that ID.
     */
    private void processProduct(ProductDetails product, WritableMap products) {
        WritableMap productData = Arguments.createMap();
        productData.putString("title", product.getTitle());
        productData.putString("description", product.getDescription());

        switch (product.getProductId()) {
            case "premium_access_lifetime_v1":
                // With no one-time offer details the price key is still written, with a null
                // value.
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = product.getOneTimePurchaseOfferDetails();
                productData.putString("price",
                        oneTimePurchaseOfferDetails != null ? oneTimePurchaseOfferDetails.getFormattedPrice() : null);
                productData.putString("type", "lifetime");
                break;

            case "premium_access_v2":
                if (product.getSubscriptionOfferDetails() != null) {
                    // Takes the first offer whatever its ID and shows the price of its first
                    // pricing phase. An empty offer list leaves the entry without price, period,
                    // offerId or type.
                    ProductDetails.SubscriptionOfferDetails offerDetails = CollectionsKt.firstOrNull(product.getSubscriptionOfferDetails());
                    if (offerDetails != null) {
                        productData.putString("price", offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                        productData.putString("period", "Weekly");
                        // offerId carries the offer token, not the offer's ID.
                        productData.putString("offerId", offerDetails.getOfferToken());

                        productData.putString("type", "subscription");
                    }
                }
                break;

            case "premium_access_trial":
                if (product.getSubscriptionOfferDetails() != null) {
                    // Only an offer whose ID is exactly weekly-trial is used. If none matches, the
                    // entry has no price and no hasTrial flag.
                    ProductDetails.SubscriptionOfferDetails offerDetails = product.getSubscriptionOfferDetails().stream()
                            .filter(offer -> "weekly-trial".equals(offer.getOfferId()))
                            .findFirst()
                            .orElse(null);

                    if (offerDetails != null) {
                        productData.putString("price", offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                        // The period and trialPeriod values are fixed labels, not read from the
                        // offer's pricing phases.
                        productData.putString("period", "Weekly");
                        productData.putString("trialPeriod", "3 days");
                        productData.putString("offerId", offerDetails.getOfferToken());

                        productData.putString("type", "subscription");
                        productData.putBoolean("hasTrial", true);

                    }
                }
                break;
        }
        products.putMap(product.getProductId(), productData);
    }

    @ReactMethod
    public void purchase(String productId, boolean hasTrial, Promise promise) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // The product type is inferred from the ID: any ID containing lifetime is queried as inapp
        // and anything else as subs. For example, premium_access_lifetime_v1 becomes inapp and
        // premium_access_trial becomes subs.
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productId.contains("lifetime")
                                ? "inapp"
                                : "subs")
                        .build()
        );

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryParams, (billingResult, productDetailsList) -> {
            // Only the first returned product is used. An empty list and a non-OK code both reject
            // with PRODUCT_ERROR.
            if (billingResult.getResponseCode() == OK && !productDetailsList.isEmpty()) {
                ProductDetails productDetails = productDetailsList.get(0);

                BillingFlowParams flowParams;
                // Switches on the type reported in the returned details, not on the guess made
                // from the ID above.
                switch (productDetails.getProductType()) {
                    case "inapp":
                        flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                ))
                                .build();
                        break;

                    case "subs":
                        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();

                        String offerToken = null;
                        if (offers != null) {
                            // A subscription flow needs an offer token. The first offer in the
                            // list supplies it, the same choice getProducts makes for
                            // premium_access_v2.
                            ProductDetails.SubscriptionOfferDetails offer = CollectionsKt.firstOrNull(offers);
                            if (offer != null) {
                                offerToken = offer.getOfferToken();
                            }
                        }

                        if (offerToken == null) {
                            promise.reject("OFFER_ERROR", "No offer token found");
                            return;
                        }

                        flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(offerToken)
                                                .build()
                                ))
                                .build();
                        break;

                    default:
                        promise.reject("PRODUCT_TYPE_ERROR", "Invalid product type");
                        return;
                }

                // The activity is read when the callback runs. Resolving true means only that the
                // purchase screen was launched, because the outcome arrives later through the
                // listener set in initBilling.
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    billingClient.launchBillingFlow(activity, flowParams);
                    promise.resolve(true);
                } else {
                    promise.reject("ACTIVITY_ERROR", "Activity not found");
                }
            } else {
                promise.reject("PRODUCT_ERROR", "Product not found");
            }
        });
    }

    /**
     * Only PURCHASED purchases act, and other states are ignored. subscriptionStatusChanged is
     * emitted for every purchased item, including one-time lifetime purchases and ones already
     * acknowledged. restorePurchases can therefore emit it once per owned purchase.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == PURCHASED) {
            WritableMap eventData = Arguments.createMap();
            eventData.putString("type", "subscriptionStatusChanged");
            eventData.putBoolean("isSubscribed", true);
            eventData.putBoolean("shouldUpdateTheme", true);
            sendEvent("subscriptionStatusChanged", eventData);

            // Already acknowledged purchases skip this step. Only a successful acknowledgement
            // emits purchaseUpdated, and a failed one sends nothing.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> {
                    if (billingResult.getResponseCode() == OK) {
                        WritableMap event = Arguments.createMap();
                        event.putString("type", "purchaseUpdated");
                        event.putString("status", "acknowledged");
                        sendEvent("purchaseUpdated", event);
                    }
                });
            }
        }
    }

    @ReactMethod
    public void restorePurchases(Promise promise) {
        // Rejects here instead of calling into a client that initBilling has not yet created.
        if (billingClient == null) {
            promise.reject("BILLING_ERROR", "Billing client not initialized");
            return;
        }

        // Restores subscriptions only; one-time purchases are not queried here.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build();

        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == OK) {
                // Any returned subscription purchase, even a pending one, makes the result true,
                // but only purchased ones go to handlePurchase. An empty list resolves false and
                // emits no events.
                boolean hasActiveSubscription = !purchases.isEmpty();

                if (hasActiveSubscription) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == PURCHASED) {
                            handlePurchase(purchase);
                        }
                    }
                    promise.resolve(true);
                } else {
                    promise.resolve(false);
                }
            } else {
                promise.reject("RESTORE_ERROR", billingResult.getDebugMessage());
            }
        });

    }

    @ReactMethod
    public void checkActiveSubscription(Promise promise) {
        if (billingClient == null) {
            promise.reject("BILLING_ERROR", "Billing client not initialized");
            return;
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build();

        billingClient.queryPurchasesAsync(params, (billingResult, subscriptions) -> {
            if (billingResult.getResponseCode() == OK) {
                // A subscription counts only when it is both purchased and acknowledged, so a
                // fresh purchase still awaiting acknowledgement reads as inactive.
                boolean hasActiveSub = subscriptions.stream()
                        .anyMatch(purchase ->
                                purchase.getPurchaseState() == PURCHASED &&
                                        purchase.isAcknowledged());

                // Resolving here skips the inapp query entirely.
                if (hasActiveSub) {
                    promise.resolve(true);
                    return;
                }

                // No active subscription, so look for an acknowledged one-time purchase
                QueryPurchasesParams inAppParams = QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build();

                billingClient.queryPurchasesAsync(inAppParams, (inAppResult, inAppPurchases) -> {
                    if (inAppResult.getResponseCode() == OK) {
                        // Any acknowledged, purchased inapp item counts, not only the lifetime
                        // product ID.
                        boolean lifetimePurchaseExists = inAppPurchases.stream()
                                .anyMatch(purchase ->
                                        purchase.getPurchaseState() == PURCHASED &&
                                                purchase.isAcknowledged());
                        promise.resolve(lifetimePurchaseExists);
                    } else {
                        promise.reject("CHECK_PURCHASE_ERROR", inAppResult.getDebugMessage());
                    }
                });
            } else {
                promise.reject("CHECK_SUB_ERROR", billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Emits through the device event emitter to every JavaScript subscriber, whether or not
     * addListener was ever called.
     */
    private void sendEvent(String eventName, WritableMap event) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, event);
    }
}
