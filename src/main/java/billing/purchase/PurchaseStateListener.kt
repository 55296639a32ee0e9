/*
 * Three connection outcomes, each reported through its own callback.
 */
package billing.purchase

/**
 * Outcome of one BillingClient connection attempt.
 */
interface PurchaseStateListener {
    fun onConnected()
    fun onDisconnected()
    fun onConnectFailed()
}
