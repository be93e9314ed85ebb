// Stand-in for Play Billing's ProductDetails with its one-time and subscription offers.
package com.android.billingclient.api;

import java.util.List;
import java.util.stream.Stream;

public record ProductDetails(String getProductId, String getProductType, String getTitle, String getDescription,
        ProductDetails.OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails,
        List<ProductDetails.SubscriptionOfferDetails> getSubscriptionOfferDetails) {
    public record OneTimePurchaseOfferDetails(String getFormattedPrice) {}

    public record SubscriptionOfferDetails(String getOfferId, String getOfferToken, PricingPhases getPricingPhases) {
        public SubscriptionOfferDetails(String offerId, String offerToken, String... prices) {
            this(offerId, offerToken, new PricingPhases(Stream.of(prices).map(PricingPhase::new).toList()));
        }
    }

    public record PricingPhases(List<PricingPhase> getPricingPhaseList) {}

    /**
     * A phase here holds only a formatted price, while Play Billing's also carries a billing
     * period, a cycle count and a price in micros.
     */
    public record PricingPhase(String getFormattedPrice) {}
}
