// The start: does React Native's part, loading BillingPackage's module and calling it as JavaScript would, with billing unpaid.
package com.dalbelio.aichat;

import android.app.Activity;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplicationContext(), activity,
                (eventName, data) -> System.out.println("event " + eventName + ": " + data));
        a_2.catalogue.add(new f_2("premium_access_v2", "subs", "Premium", "Premium access, renewed weekly", null,
                List.of(new f_2.e_2("weekly", "offer-token-v2", "$4.99"))));
        a_2.catalogue.add(new f_2("premium_access_trial", "subs", "Premium with trial", "Three days free, then weekly", null,
                List.of(new f_2.e_2("weekly", "offer-token-trial-base", "$4.99"),
                        new f_2.e_2("weekly-trial", "offer-token-trial", "Free", "$4.99"))));
        a_2.catalogue.add(new f_2("premium_access_lifetime_v1", "inapp", "Lifetime", "Premium access for good",
                new f_2.b_2("$39.99"), null));

        BillingModule module = (BillingModule) new BillingPackage().createNativeModules(context).get(0);
        module.initBilling(print("initBilling"));
        module.getProducts(print("getProducts"));
        module.purchase("premium_access_v2", false, print("purchase"));
        module.checkActiveSubscription(print("checkActiveSubscription"));
        module.restorePurchases(print("restorePurchases"));
    }

    private static Promise print(String call) {
        return new Promise() {
            @Override
            public void resolve(Object value) { System.out.println(call + " resolved " + value); }

            @Override
            public void reject(String code, String message) { System.out.println(call + " rejected " + code + ": " + message); }
        };
    }
}
