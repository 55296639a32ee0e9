/*
 * Bundles the price, account, profile and plan-change values passed into a purchase.
 */
package app.wallpaper.preview

data class PaymentPurchaseArgs(
    val price: Int,
    val externalAccountId: String,
    val externalProfileId: String,
    val subsChangeType: String,
    val prorationMode: String,
    val offerTag: String
)
