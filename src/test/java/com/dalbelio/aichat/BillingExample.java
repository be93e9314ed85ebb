// The start: does React Native's part, calling BillingPackage's module as JavaScript would, with billing unpaid.
package com.dalbelio.aichat;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Robolectric runner lets the Android Activity and Context classes work on the JVM. This test
 * only prints outcomes and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {
    @Test
    public void run() {
        // setup() drives the activity through create, start and resume, so it can serve as the
        // activity on screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda takes the RCTDeviceEventEmitter role, so every event the module emits is
        // printed.
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplicationContext(), activity,
                (eventName, data) -> System.out.println("event " + eventName + ": " + data));
        // The catalogue is static and must be filled before the module queries it. Nothing here
        // clears it, so running twice in one process adds every product twice.
        fillCatalogue();

        // The first module in the package's list is cast straight to BillingModule; the cast fails
        // if any other module comes first.
        BillingModule module = (BillingModule) new BillingPackage().createNativeModules(context).get(0);
        // initBilling goes first because the module tests expect restorePurchases to reject on a
        // module that was never initialised.
        module.initBilling(print("initBilling"));
        module.getProducts(print("getProducts"));
        // paid is left false, so the stub reports this purchase as cancelled and adds nothing to
        // owned.
        module.purchase("premium_access_v2", false, print("purchase"));
        module.checkActiveSubscription(print("checkActiveSubscription"));
        module.restorePurchases(print("restorePurchases"));
    }

    static void fillCatalogue() {
        BillingClient.catalogue.add(new ProductDetails("premium_access_v2", "subs", "Premium", "Weekly access", null,
                List.of(new SubscriptionOfferDetails("weekly", "token-v2", "$4.99"))));
        BillingClient.catalogue.add(new ProductDetails("premium_access_trial", "subs", "Trial", "Try it", null,
                List.of(new SubscriptionOfferDetails("weekly", "token-base", "$4.99"),
                        new SubscriptionOfferDetails("weekly-trial", "token-trial", "Free", "$4.99"))));
        BillingClient.catalogue.add(new ProductDetails("premium_access_lifetime_v1", "inapp", "Lifetime", "Forever",
                new OneTimePurchaseOfferDetails("$39.99"), null));
    }

    /**
     * Returns a Promise that prints each outcome tagged with the call's name instead of checking
     * it.
     */
    private static Promise print(String call) {
        return new Promise() {
            @Override
            public void resolve(Object value) { System.out.println(call + " resolved " + value); }

            @Override
            public void reject(String code, String message) { System.out.println(call + " rejected " + code + ": " + message); }
        };
    }
}
