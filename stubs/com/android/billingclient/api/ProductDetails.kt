// Stand-in for Play Billing's ProductDetails: any asked product, at one plain price (0.99 USD);
// an in-app product has a one-time offer, a subscription one base plan with one pricing phase.
package com.android.billingclient.api

class ProductDetails internal constructor(val productId: String, val productType: String) {
    private val phase = PricingPhase("$0.99", 990_000L, "USD")

    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? =
        if (productType == BillingClient.ProductType.INAPP) OneTimePurchaseOfferDetails("$0.99", 990_000L, "USD") else null

    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) listOf(SubscriptionOfferDetails("offer_$productId", emptyList(), PricingPhases(listOf(phase)))) else null

    override fun toString() = "ProductDetails{productId='$productId', productType='$productType'}"

    class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)

    class SubscriptionOfferDetails(val offerToken: String, val offerTags: List<String>, val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
}
