// Stand-in for Play Billing's ktx suspend calls and their result classes. Product details answer
// every asked id with one plain price; purchases are those a test added; consume drops one.
package com.android.billingclient.api

data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams) = ProductDetailsResult(
    BillingResult(BillingClient.BillingResponseCode.OK),
    params.productList.map { ProductDetails(it.productId, it.productType) })

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams) = PurchasesResult(
    BillingResult(BillingClient.BillingResponseCode.OK),
    synchronized(BillingClient.purchases) {
        BillingClient.purchases.filter { it.first == params.productType }.map { it.second }
    })

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult {
    synchronized(BillingClient.purchases) {
        BillingClient.purchases.removeAll { it.second.purchaseToken == params.purchaseToken }
    }
    // Answers OK even when no held purchase has the token; Play Billing reports an error for an
    // item not owned.
    return ConsumeResult(BillingResult(BillingClient.BillingResponseCode.OK), params.purchaseToken)
}
