/*
 * Wraps a Google Play billing API behind one shared instance so the app can look up a product
 * offer, list past purchases and start a purchase. Each public operation launches a coroutine on
 * the API's scope and connects first. Only a successful connection leads to the API call;
 * otherwise the caller's callback gets a connect failure. PurchaseResultCallback converts Play
 * purchases to PurchaseRecord, asks the app to verify them, stores tokens on success and forwards
 * results to PurchaseCallback. ConnectionCallback turns connection events into failure reports.
 */
package com.selsator.livewallpaper.component.pay.billing

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.Purchase

import com.selsator.livewallpaper.utils.AppUtils

import kotlinx.coroutines.launch

import billing.purchase.PurchaseStateListener as PopRequest
import billing.purchase.ProductInfo
import billing.purchase.PurchaseCallback
import billing.purchase.PurchaseRecord
import billing.purchase.PurchaseTokenStore
import billing.purchase.SubscriptionUpdateParams
import billing.purchase.WeatherNotification

class BillingManager private constructor() {

    /**
     * 用于管理谷歌支付流程
     */
    private val billingApi = GoogleBillingApi()

    companion object {
        // The synchronized lazy creates exactly one instance, even if several threads touch it
        // first at the same time.
        val instance: BillingManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BillingManager()
        }

        /**
         * Purchase to [PurchaseRecord]
         */
        fun toPurchaseInfo(productType: String, purchase: Purchase): PurchaseRecord = with(purchase) {
            // The last flag is true only for the PURCHASED state, so a pending purchase yields
            // false.
            return PurchaseRecord(products, productType, purchaseToken, orderId, originalJson, signature, purchaseState == Purchase.PurchaseState.PURCHASED)
        }
    }

    /**
     * Lazy, so AppUtils.getContext is not called until queryPurchases needs a context for the
     * result callback.
     */
    private val context: Context by lazy {
        AppUtils.getContext()
    }

    fun queryProductDetail(product: SubscriptionUpdateParams, onFinish: (ProductInfo?, PurchaseStatus) -> Unit) {
        billingApi.scope().launch {
            if (billingApi.connect() == GoogleBillingApi.ConnectResult.Success) {
                val productDetail = billingApi.queryEligibleOffer(product)
                // Every outcome produces one status. A null detail means ErrQueryProductDetail,
                // and a failed connect means ErrConnectFail with a null detail.
                onFinish(productDetail, if (productDetail == null) PurchaseStatus.ErrQueryProductDetail else PurchaseStatus.Succeed)
            } else {
                onFinish(null, PurchaseStatus.ErrConnectFail)
            }
        }
    }

    /**
     * 执行查询过去已完成的订单.
     *
     * 连接失败时, 通过 [purchaseCallback] 回调连接失败.
     */
    fun queryPurchases(purchaseCallback: PurchaseCallback) {
        billingApi.scope().launch {
            if (billingApi.connect() == GoogleBillingApi.ConnectResult.Success) {
                // The application context is passed here because no activity exists on this path.
                billingApi.queryAllPurchases(PurchaseResultCallback(context, purchaseCallback))
            } else {
                // With no product, the failure is reported with a null record.
                ConnectionCallback(null, purchaseCallback).onConnectFailed()
            }
        }
    }

    /**
     * 执行购买
     *
     * @param activity 用于弹起 Google Play 给出支付界面
     * @param purchaseParams 要购买的商品
     * @param purchaseCallback 将付款结果回调到该APP
     */
    fun launchPurchaseFlow(activity: Activity, purchaseParams: SubscriptionUpdateParams, purchaseCallback: PurchaseCallback) {
        billingApi.scope().launch {
            if (billingApi.connect() == GoogleBillingApi.ConnectResult.Success) {
                // The activity doubles as the context that PurchaseResultCallback later uses to
                // save tokens.
                billingApi.purchase(activity, purchaseParams, PurchaseResultCallback(activity, purchaseCallback))
            } else {
                ConnectionCallback(purchaseParams, purchaseCallback).onConnectFailed()
            }
        }
    }

    /**
     * 购买结果回调
     */
    class PurchaseResultCallback(private val context: Context, private val callback: PurchaseCallback, private val onFinish: (() -> Unit)? = null) : WeatherNotification {
        override fun onPurchaseStart() {
            callback.onStart()
        }

        override fun onPurchaseFailed(state: PurchaseStatus, purchase: Purchase?, errorDetail: String) {
            callback.onFail(state, null, errorDetail)
            onFinish?.invoke()
        }

        override fun onVerifyPurchase(productType: String, purchase: Purchase, onFinish: (PurchaseRecord?, Boolean, String) -> Unit) {
            val purchaseInfo = toPurchaseInfo(productType, purchase)
            // The record and the app's verification verdict go back to the billing flow; the third
            // callback value is ignored.
            callback.tryVerifyPurchases(purchaseInfo) { success, error, _ -> onFinish(purchaseInfo, success, error) }
        }

        override fun onPurchaseSuccess(productType: String, purchase: Purchase) {
            // The token is saved before the app is notified of success.
            PurchaseTokenStore.saveTokens(context, setOf(purchase.purchaseToken))

            val purchaseInfo = toPurchaseInfo(productType, purchase)
            callback.onPurchaseSuccess(purchaseInfo)
            onFinish?.invoke()
        }
    }

    /**
     * 连接结果回调
     */
    class ConnectionCallback(private val product: SubscriptionUpdateParams?, private val callback: PurchaseCallback, private val onFinish: (() -> Unit)? = null) : PopRequest {
        /**
         * The record for failure reports carries only the product id and type, with empty strings
         * for the other fields. It is null when no product was given.
         */
        private val purchaseInfo: PurchaseRecord? = product?.let { PurchaseRecord( mutableListOf(it.productId), it.productType, "", "", "", "") }

        override fun onDisconnected() {
            callback.onFail(PurchaseStatus.ErrConnectDisconnected, purchaseInfo, "onBillingServiceDisconnected")
        }

        /**
         * A successful connection only runs onFinish; nothing is reported to the purchase
         * callback.
         */
        override fun onConnected() {
            onFinish?.invoke()
        }

        override fun onConnectFailed() {
            callback.onFail(PurchaseStatus.ErrConnectFail, purchaseInfo, "onBillingServiceConnectFail")
        }
    }

}
