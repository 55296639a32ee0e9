// Stand-in for Play Billing's BillingClient (no Play service here). It connects at once, knows
// every product id it is asked for (see BillingClientKotlin.kt), holds no purchase, and a purchase
// flow ends unpaid: the listener gets USER_CANCELED with no purchase. Only a test's own call to
// addPurchaseForTest puts a purchase in the store.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        Handler(Looper.getMainLooper()).post {
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    /**
     * Ignores the token and answers OK at once, inside this call; the real client checks the
     * purchase and answers later.
     */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK))
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /** Nothing to switch here. */
        fun enablePendingPurchases() = this
        /**
         * Builds without a listener; the real builder throws IllegalArgumentException then.
         */
        fun build() = BillingClient(listener)
    }

    object BillingResponseCode {
        const val USER_CANCELED = 1
        const val OK = 0
        const val ITEM_ALREADY_OWNED = 7
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        /** Purchases held, by product type; filled only by tests. */
        internal val purchases = mutableListOf<Pair<String, Purchase>>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        @JvmStatic
        fun addPurchaseForTest(productType: String, purchase: Purchase) {
            synchronized(purchases) { purchases.add(productType to purchase) }
        }
    }
}
