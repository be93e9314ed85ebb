/*
 * These tests drive BillingModule, obtained through BillingPackage, against the stubbed Play
 * Billing store and check resolved values, rejection codes and emitted events. The stub's
 * catalogue, owned purchases and response settings are static, so reset restores them and refills
 * the catalogue before every test; otherwise state would leak from one test into the next. Helpers
 * build a context whose events land in the events list, create a module and optionally initialise
 * it, and wrap one call in a Result that captures its outcome. failService makes every later stub
 * reply an error.
 */
package com.dalbelio.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BillingModuleTest {
    /**
     * This is the exact text the event lambda records: the event name, a space, then the data
     * map's toString with keys in insertion order.
     */
    private static final String SUBSCRIBED = "subscriptionStatusChanged {type=subscriptionStatusChanged, isSubscribed=true, shouldUpdateTheme=true}";
    private static final String ACKNOWLEDGED = "purchaseUpdated {type=purchaseUpdated, status=acknowledged}";

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Captures a promise's outcome. value stays null after a rejection and error stays null after
     * a resolve, so a test reads whichever field it expects; a second call overwrites the first.
     */
    static class Result implements Promise {
        Object value;
        String error;

        @Override
        public void resolve(Object value) { this.value = value; }

        @Override
        public void reject(String code, String message) { error = code + ": " + message; }
    }

    @Before
    public void reset() {
        // Each static stub field is put back to its default before the catalogue is refilled.
        // Without this, a purchase added in one test would still be owned in the next.
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
        BillingClient.responseCode = BillingClient.BillingResponseCode.OK;
        BillingClient.debugMessage = null;
        BillingClient.paid = false;
        BillingExample.fillCatalogue();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ReactApplicationContext context(Activity onScreen) {
        // The application context always comes from the real activity, while onScreen may differ,
        // for example null, to act as though no activity is current.
        return new ReactApplicationContext(activity.getApplicationContext(), onScreen, (name, data) -> events.add(name + " " + data));
    }

    private BillingModule module(Activity onScreen) {
        return (BillingModule) new BillingPackage().createNativeModules(context(onScreen)).get(0);
    }

    /**
     * The init outcome is thrown away, so calling failService before ready gives a module whose
     * initBilling already rejected.
     */
    private BillingModule ready(Activity onScreen) {
        BillingModule module = module(onScreen);
        module.initBilling(new Result());
        return module;
    }

    private static Result call(Consumer<Promise> method) {
        Result result = new Result();
        method.accept(result);
        return result;
    }

    /**
     * Every stub reply built after this call carries code ERROR and this message. The stub also
     * stops granting and acknowledging purchases.
     */
    private static void failService() {
        BillingClient.responseCode = BillingClient.BillingResponseCode.ERROR;
        BillingClient.debugMessage = "Service down";
    }

    @Test
    public void packageRegistersTheModule() {
        BillingPackage billingPackage = new BillingPackage();
        ReactApplicationContext context = context(activity);
        assertTrue(billingPackage.getModule("BillingModule", context) instanceof BillingModule);
        assertNull(billingPackage.getModule("OtherModule", context));
    }

    @Test
    public void initBillingResolvesOrRejects() {
        // Each call gets a fresh module, and failService affects only the second one; its
        // rejection is prefixed BILLING_ERROR and carries the stub's debug message.
        assertEquals(true, call(module(activity)::initBilling).value);
        failService();
        assertEquals("BILLING_ERROR: Service down", call(module(activity)::initBilling).error);
    }

    @Test
    public void getProductsListsTheCatalogue() {
        // The result is keyed by product id. For the trial product the expected entry takes Free
        // from the first phase of its second offer and uses that offer's token-trial, not the
        // first offer's token-base.
        Map<?, ?> products = (Map<?, ?>) call(ready(activity)::getProducts).value;
        assertEquals("{title=Premium, description=Weekly access, price=$4.99, period=Weekly, offerId=token-v2, type=subscription}",
                products.get("premium_access_v2").toString());
        assertEquals("{title=Trial, description=Try it, price=Free, period=Weekly, trialPeriod=3 days, offerId=token-trial,"
                + " type=subscription, hasTrial=true}", products.get("premium_access_trial").toString());
        assertEquals("{title=Lifetime, description=Forever, price=$39.99, type=lifetime}",
                products.get("premium_access_lifetime_v1").toString());
        failService();
        assertEquals("BILLING_ERROR: Service down", call(ready(activity)::getProducts).error);
    }

    @Test
    public void purchaseUnpaidLaunchesAndChangesNothing() {
        BillingModule module = ready(activity);
        // Unpaid, the stub answers the flow with USER_CANCELED and no purchases, yet purchase
        // still resolves true and emits nothing.
        assertEquals(true, call(p -> module.purchase("premium_access_v2", false, p)).value);
        assertTrue(events.isEmpty());
        assertEquals("PRODUCT_ERROR: Product not found", call(p -> module.purchase("unknown", false, p)).error);
        BillingClient.catalogue.add(new ProductDetails("premium_access_empty", "subs", "Empty", "No offers", null, List.of()));
        // A subscription whose offer list is empty gives no token, so purchase rejects with
        // OFFER_ERROR.
        assertEquals("OFFER_ERROR: No offer token found", call(p -> module.purchase("premium_access_empty", false, p)).error);
        // ready(null) leaves no current activity. A one-time product is used because the test
        // expects it to need no offer token, so only the missing activity is reported.
        assertEquals("ACTIVITY_ERROR: Activity not found",
                call(p -> ready(null).purchase("premium_access_lifetime_v1", false, p)).error);
    }

    @Test
    public void paidPurchaseSendsEventsAndAcknowledges() {
        // With paid set, launchBillingFlow records purchase token0 (owned was empty, so its size
        // is 0) unacknowledged. The module must then emit the subscription event, acknowledge, and
        // emit purchaseUpdated, in that order.
        BillingClient.paid = true;
        BillingModule module = ready(activity);
        assertEquals(true, call(p -> module.purchase("premium_access_v2", false, p)).value);
        assertEquals(List.of(SUBSCRIBED, ACKNOWLEDGED), events);
        // Once it has been acknowledged, the owned subs purchase counts as active.
        assertEquals(true, call(module::checkActiveSubscription).value);
    }

    @Test
    public void restorePurchases() {
        // Before initBilling the module has no client, so it rejects at once.
        assertEquals("BILLING_ERROR: Billing client not initialized", call(module(activity)::restorePurchases).error);
        BillingModule module = ready(activity);
        assertEquals(false, call(module::restorePurchases).value);
        // A PURCHASED but unacknowledged subs purchase makes restore resolve true and send the
        // same two events as a paid purchase.
        BillingClient.owned.add(new Purchase("subs", Purchase.PurchaseState.PURCHASED, "token", false));
        assertEquals(true, call(module::restorePurchases).value);
        assertEquals(List.of(SUBSCRIBED, ACKNOWLEDGED), events);
        failService();
        // Here a failing query rejects with RESTORE_ERROR, not the BILLING_ERROR used by the other
        // calls.
        assertEquals("RESTORE_ERROR: Service down", call(module::restorePurchases).error);
    }

    @Test
    public void checkActiveSubscriptionNeedsAnAcknowledgedPurchase() {
        BillingModule module = ready(activity);
        // An acknowledged inapp purchase counts as active even though it is not a subscription.
        BillingClient.owned.add(new Purchase("inapp", Purchase.PurchaseState.PURCHASED, "lifetime", true));
        assertEquals(true, call(module::checkActiveSubscription).value);
        // Replacing it with an unacknowledged subs purchase makes the check false, so
        // acknowledgement is required.
        BillingClient.owned.set(0, new Purchase("subs", Purchase.PurchaseState.PURCHASED, "weekly", false));
        assertEquals(false, call(module::checkActiveSubscription).value);
    }
}
