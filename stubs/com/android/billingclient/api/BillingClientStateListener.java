// Stand-in for Play Billing's BillingClientStateListener (shrunk name).
package h0;

import com.android.billingclient.api.d_2;

public interface h_2 {
    void onBillingSetupFinished(d_2 billingResult);

    void onBillingServiceDisconnected();
}
