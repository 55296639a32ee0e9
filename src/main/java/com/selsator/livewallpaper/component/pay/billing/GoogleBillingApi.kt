package com.selsator.livewallpaper.component.pay.billing

import billing.purchase.AppGlobals
import billing.purchase.PopRequest
import billing.purchase.PurchaseRecord
import billing.purchase.WeatherNotification
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

internal class GoogleBillingApi {

    private object SingleThreadScopeFactory : () -> CoroutineScope {
        override fun invoke(): CoroutineScope {
            return CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
        }
    }

    /**
     * Created once, on first use, so every purchase update is handled on the same single thread,
     * one at a time and in arrival order.
     */
    private val processResultScope: CoroutineScope by lazy(SingleThreadScopeFactory)

    private enum class ConnectResult {
        None,
        Success,
        Failed,
        Disconnected,
    }

    /**
     * Each connection outcome is stored in the shared ref before the job is completed, so code
     * waiting on the job reads the outcome that completed it.
     */
    private class BillingConnectionCallback(
        private val connectResult: Ref.ObjectRef<ConnectResult>,
        private val deferred: CompletableJob
    ) : PopRequest {
        override fun onConnected() {
            connectResult.element = ConnectResult.Success
            deferred.complete()
        }

        override fun onDisconnected() {
            connectResult.element = ConnectResult.Disconnected
            deferred.complete()
        }

        override fun onConnectFailed() {
            connectResult.element = ConnectResult.Failed
            deferred.complete()
        }
    }

    private class PurchasesUpdatedHandler(private val api: GoogleBillingApi) : PurchasesUpdatedListener {

        /**
         * Work leaves the billing callback thread at once and runs on processResultScope.
         */
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            api.processResultScope.launch {
                handlePurchasesUpdated(billingResult, purchases)
            }
        }

        private fun handlePurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            getTag()
            val responseCode = AppGlobals.normalizeResponseCode(billingResult.responseCode)
            if (!AppGlobals.isOk(responseCode)) {
                // Only already-owned and user-cancel get their own status; every other failure
                // code becomes ErrPurchasing.
                val purchaseStatus = when (responseCode) {
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        PurchaseStatus.ErrAlreadyOwned
                    }

                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        PurchaseStatus.ErrUserCancel
                    }

                    else -> {
                        PurchaseStatus.ErrPurchasing
                    }
                }
                api.purchaseListener?.onPurchaseResult(purchaseStatus, null, billingResult.toString())
            } else if (purchases != null) {
                for (purchase in purchases) {
                    // Locked because selectedProductDetails is shared. Only the first product id
                    // is matched. With no match the type is empty, so verification later takes the
                    // else branch and nothing is consumed.
                    val productType = synchronized(api.selectedProductDetails) {
                        api.selectedProductDetails.firstOrNull {
                            it.productId == purchase.products[0]
                        }?.productType.orEmpty()
                    }
                    api.processPurchases(productType, purchase, api.purchaseListener)
                }
            }
            getTag()
        }
    }

    class VerifyPurchaseCallback(
        private val productType: String,
        private val purchase: Purchase,
        private val listener: WeatherNotification,
        private val api: GoogleBillingApi
    ) : (PurchaseRecord, Boolean, String) -> Unit {
        override fun invoke(purchaseRecord: PurchaseRecord, isSuccess: Boolean, errorMessage: String) {

            onPurchasesVerified(purchaseRecord, isSuccess, errorMessage)
        }

        private fun onPurchasesVerified(purchaseRecord: PurchaseRecord, isSuccess: Boolean, errorMsg: String) {
            if (!isSuccess) {
                getTag()
                listener.onPurchaseResult(PurchaseStatus.ErrVerifyPurchase, null, "processPurchases tryVerifyPurchases failed ${errorMsg}")
                return
            }
            // These strings equal BillingClient.ProductType.INAPP and SUBS.
            when (productType) {
                "inapp" -> {
                    api.billingScope().launch {
                        api.accessConsumeInappPurchase(purchase, listener)
                    }
                }

                "subs" -> {
                    api.billingScope().launch {
                        api.accessConsumeSubsPurchase(purchase, listener)
                    }
                }

                else -> {
                    getTag()
                }
            }
        }
    }

    private object ConsumablePurchaseFilter {
        fun shouldConsume(purchase: Purchase): Boolean {
            // "gems_consume" is consumed even when acknowledged. "premium" is consumed only while
            // unacknowledged.
            val hasConsumeToken = purchase.products[0].contains("_consume")
            return hasConsumeToken || !purchase.isAcknowledged
        }
    }

    private object UnacknowledgedPurchaseFilter {
        fun isNotAcknowledged(purchase: Purchase): Boolean {
            return !purchase.isAcknowledged
        }
    }
}
