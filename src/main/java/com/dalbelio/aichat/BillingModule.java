package com.dalbelio.aichat;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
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

import h0.h_2;
import h0.m_2;
import kotlin.collections.CollectionsKt;

public final class BillingModule extends ReactContextBaseJavaModule {
    private a_2 billingClient;

    public BillingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BillingModule";
    }

    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(int count) {}

    @ReactMethod
    public void initBilling(Promise promise) {
        billingClient = a_2.c(getReactApplicationContext())
            .d((billingResult, purchases) -> {
                if (billingResult.b() == 0 && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            })
            .b()
            .a();

        billingClient.f(new h_2() {
            @Override
            public void onBillingSetupFinished(d_2 billingResult) {
                if (billingResult.b() == 0) {
                    promise.resolve(true);
                } else {
                    promise.reject("BILLING_ERROR", billingResult.a());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @ReactMethod
    public void getProducts(Promise promise) {
        List<g_2.b_2> subsList = Arrays.asList(
                g_2.b_2.a()
                        .b("premium_access_v2")
                        .c("subs")
                        .a(),

                g_2.b_2.a()
                        .b("premium_access_trial")
                        .c("subs")
                        .a()
        );

        g_2 subQueryParams = g_2.a()
                .b(subsList)
                .a();

        List<g_2.b_2> inAppList =
                Collections.singletonList(
                        g_2.b_2.a()
                                .b("premium_access_lifetime_v1")
                                .c("inapp")
                                .a()
                );

        g_2 inAppQueryParams = g_2.a()
                .b(inAppList)
                .a();

        WritableMap products = Arguments.createMap();

        // Subscriptions are queried first, then the one-time products are added to the same map
        billingClient.d(subQueryParams, (subResult, subProducts) -> {
            if (subResult.b() == 0) {
                for (f_2 productDetails : subProducts) {
                    processProduct(productDetails, products);
                }

                billingClient.d(inAppQueryParams, (inAppResult, inAppProducts) -> {
                    if (inAppResult.b() == 0) {
                        for (f_2 productDetails : inAppProducts) {
                            processProduct(productDetails, products);
                        }
                        promise.resolve(products);
                    } else {
                        promise.reject("BILLING_ERROR", inAppResult.a());
                    }
                });
            } else {
                promise.reject("BILLING_ERROR", subResult.a());
            }
        });
    }

    private void processProduct(f_2 product, WritableMap products) {
        WritableMap productData = Arguments.createMap();
        productData.putString("title", product.f());
        productData.putString("description", product.a());

        switch (product.c()) {
            case "premium_access_lifetime_v1":
                f_2.b_2 oneTimePurchaseOfferDetails = product.b();
                productData.putString("price",
                        oneTimePurchaseOfferDetails != null ? oneTimePurchaseOfferDetails.a() : null);
                productData.putString("type", "lifetime");
                break;

            case "premium_access_v2":
                if (product.e() != null) {
                    List<f_2.e_2> subscriptionOfferDetails = product.e();
                    if (subscriptionOfferDetails != null) {
                        f_2.e_2 offerDetails = CollectionsKt.firstOrNull(subscriptionOfferDetails);
                        if (offerDetails != null) {
                            productData.putString("price", offerDetails.c().a().get(0).a());
                            productData.putString("period", "Weekly");
                            productData.putString("offerId", offerDetails.b());

                            productData.putString("type", "subscription");
                        }
                    }
                }
                break;

            case "premium_access_trial":
                if (product.e() != null) {
                    f_2.e_2 offerDetails = product.e().stream()
                            .filter(params -> "weekly-trial".equals(params.a()))
                            .findFirst()
                            .orElse(null);

                    if (offerDetails != null) {
                        productData.putString("price", offerDetails.c().a().get(0).a());
                        productData.putString("period", "Weekly");
                        productData.putString("trialPeriod", "3 days");
                        productData.putString("offerId", offerDetails.b());

                        productData.putString("type", "subscription");
                        productData.putBoolean("hasTrial", true);

                    }
                }
                break;
        }
        products.putMap(product.c(), productData);
    }

    @ReactMethod
    public void purchase(String productId, boolean hasTrial, Promise promise) {
        List<g_2.b_2> productList = new ArrayList<>();

        productList.add(
                g_2.b_2.a()
                        .b(productId)
                        .c(productId.contains("lifetime")
                                ? "inapp"
                                : "subs")
                        .a()
        );

        g_2 queryParams = g_2.a()
                .b(productList)
                .a();

        billingClient.d(queryParams, (billingResult, productDetailsList) -> {
            if (billingResult.b() == 0 && !productDetailsList.isEmpty()) {
                f_2 productDetails = productDetailsList.get(0);

                c_2 flowParams;
                switch (productDetails.d()) {
                    case "inapp":
                        flowParams = c_2.a()
                                .b(Collections.singletonList(
                                        c_2.b_2.a()
                                                .c(productDetails)
                                                .a()
                                ))
                                .a();
                        break;

                    case "subs":
                        List<f_2.e_2> offers = productDetails.e();

                        String offerToken = null;
                        if (offers != null) {
                            f_2.e_2 offer = CollectionsKt.firstOrNull(offers);
                            if (offer != null) {
                                offerToken = offer.b();
                            }
                        }

                        if (offerToken == null) {
                            promise.reject("OFFER_ERROR", "No offer token found");
                            return;
                        }

                        flowParams = c_2.a()
                                .b(Collections.singletonList(
                                        c_2.b_2.a()
                                                .c(productDetails)
                                                .b(offerToken)
                                                .a()
                                ))
                                .a();
                        break;

                    default:
                        promise.reject("PRODUCT_TYPE_ERROR", "Invalid product type");
                        return;
                }

                Activity activity = getCurrentActivity();
                if (activity != null) {
                    billingClient.b(activity, flowParams);
                    promise.resolve(true);
                } else {
                    promise.reject("ACTIVITY_ERROR", "Activity not found");
                }
            } else {
                promise.reject("PRODUCT_ERROR", "Product not found");
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        if (purchase.b() == 1) {
            WritableMap eventData = Arguments.createMap();
            eventData.putString("type", "subscriptionStatusChanged");
            eventData.putBoolean("isSubscribed", true);
            eventData.putBoolean("shouldUpdateTheme", true);
            sendEvent("subscriptionStatusChanged", eventData);

            if (!purchase.e()) {
                h0.a_2 acknowledgeParams = h0.a_2.b()
                        .b(purchase.c())
                        .a();

                billingClient.a(acknowledgeParams, billingResult -> {
                    if (billingResult.b() == 0) {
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
        if (billingClient == null) {
            promise.reject("BILLING_ERROR", "Billing client not initialized");
            return;
        }

        m_2 params = m_2.a()
                .b("subs")
                .a();

        billingClient.e(params, (billingResult, purchases) -> {
            if (billingResult.b() == 0) {
                boolean hasActiveSubscription = !purchases.isEmpty();

                if (hasActiveSubscription) {
                    for (Purchase purchase : purchases) {
                        if (purchase.b() == 1) {
                            handlePurchase(purchase);
                        }
                    }
                    promise.resolve(true);
                } else {
                    promise.resolve(false);
                }
            } else {
                promise.reject("RESTORE_ERROR", billingResult.a());
            }
        });

    }

    @ReactMethod
    public void checkActiveSubscription(Promise promise) {
        if (billingClient == null) {
            promise.reject("BILLING_ERROR", "Billing client not initialized");
            return;
        }

        m_2 params = m_2.a()
                .b("subs")
                .a();

        billingClient.e(params, (billingResult, subscriptions) -> {
            if (billingResult.b() == 0) {
                boolean hasActiveSub = subscriptions.stream()
                        .anyMatch(purchase ->
                                purchase.b() == 1 &&
                                        purchase.e());

                if (hasActiveSub) {
                    promise.resolve(true);
                    return;
                }

                // No active subscription, so look for an acknowledged one-time purchase
                m_2 inAppParams = m_2.a()
                        .b("inapp")
                        .a();

                billingClient.e(inAppParams, (inAppResult, inAppPurchases) -> {
                    if (inAppResult.b() == 0) {
                        boolean lifetimePurchaseExists = inAppPurchases.stream()
                                .anyMatch(purchase ->
                                        purchase.b() == 1 &&
                                                purchase.e());
                        promise.resolve(lifetimePurchaseExists);
                    } else {
                        promise.reject("CHECK_PURCHASE_ERROR", inAppResult.a());
                    }
                });
            } else {
                promise.reject("CHECK_SUB_ERROR", billingResult.a());
            }
        });
    }

    private void sendEvent(String eventName, WritableMap event) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, event);
    }
}
