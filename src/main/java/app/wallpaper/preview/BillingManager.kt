/*
 * Handles the Google Play purchase callbacks for normal purchases and for missed-purchase
 * recovery. It passes each outcome to a caller-supplied onResult lambda and starts server
 * verification, Tenjin and VipPayReporter reporting, and settings and ad refreshes. Background
 * work runs on GlobalScope, so it keeps going after the calling screen is gone. Each listener
 * keeps its own verifyStarted flag, which tryVerifyPurchases sets, so that onFail refreshes pay
 * settings only once verification has begun. A LocalKV counter under
 * "should_check_miss_purchase_count", together with canPay, decides whether
 * MissedPurchaseCheckTask runs. The tag map caches product details from ProductQueryCallback.
 */
package app.wallpaper.preview

import android.util.Log
import app.attribution.TenjinTracker
import billing.ProductDetail
import billing.PurchaseArgs
import billing.purchase.PurchaseCallback
import billing.purchase.PurchaseRecord
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.pay.billing.PurchaseStatus
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import loading.LoadingController
import valrovio.VipPayReporter
import renrodex.LocalKV
import android.app.Activity
import billing.purchase.ProductInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope

/**
 * 谷歌支付
 *
 * BillingManager 负责处理支付流程的回调 (成功、失败、取消)，包括处理漏单情况。
 */
@OptIn(DelicateCoroutinesApi::class)
object BillingManager {

    private val TAG = BillingManager::class.java.simpleName

    // region 1. 公开方法 (Public API)

    /**
     * 刷新账号信息后同步 VIP 状态
     */
    fun refreshAccountAndVip() {
        // syncVipStatus starts only after refreshUserInfo returns, so the VIP sync sees the
        // refreshed account, and GlobalScope lets both finish even if the caller is destroyed.
        GlobalScope.launch {
            WaAccountManager.refreshUserInfo()
            syncVipStatus()
        }
    }

    /**
     * 记录需要检查漏单的次数
     */
    fun markMissingPurchaseCheck() {
        GlobalScope.launch {
            // This overwrites the counter rather than adding to it, so repeated calls still leave
            // 2. That allows exactly two MissedPurchaseCheckTask runs (2 → 1 → 0) before it starts
            // returning early.
            LocalKV.putLong("should_check_miss_purchase_count", 2L)
        }
    }

    suspend fun syncVipStatus() {
        BillingRepository.syncVipStatus()
    }

    /**
     * 查询订单对应的商品详情
     */
    fun queryPurchaseDetail(
        purchase: PurchaseRecord,
        onResult: (PurchaseStatus, ProductDetail?) -> Unit = { _, _ -> }
    ) {
        // Delegates to InOutSideApp, and sendTenjinPurchaseEvent relies on it to look up real
        // price and currency.
        InOutSideApp.queryPurchaseDetail(purchase, onResult)
    }
    // endregion

    // region 2. 支付回调

    /**
     * 创建普通购买的 PurchaseCallback
     */
    fun createPurchaseListener(
        loading: LoadingController,
        product: PayProduct,
        args: PurchaseArgs,
        onResult: (PurchaseStatus, PayProduct?, String, String?) -> Unit
    ): PurchaseCallback {
        // Each call returns a new object with its own verifyStarted, so listeners from separate
        // purchases share no state.
        return object : PurchaseCallback {
            // 是否已进入订单校验流程
            var verifyStarted = false

            override fun onCancel() {
                // Cancelling only hides the loading dialog, and onResult is not called, so the
                // caller gets no result for a cancel.
                loading.dismissDialog()
            }

            /**
             * 支付成功回调
             */
            override fun onPurchaseSuccess(purchase: PurchaseRecord) {
                Log.d(TAG, "purchase onPurchaseSuccess purchase=$purchase")
                // onResult fires before the Tenjin report and the settings refresh. Unlike onFail,
                // the loading dialog is not dismissed here.
                notifyPurchaseResult(
                    "Purchase",
                    PurchaseStatus.SucceedPurchase,
                    product,
                    "success",
                    purchase.gpOrderId,
                    onResult
                )
                GlobalScope.launch {
                    // product.price divided by 100.0 is only the fallback amount when no product
                    // detail is found, e.g. 499 becomes 4.99.
                    sendTenjinPurchaseEvent("Purchase", args, purchase, product.price / 100.0)
                }
                refreshPaySettings()
            }

            /**
             * 尝试验证订单回调
             * 用于处理已付款但未发货的情况
             */
            override fun tryVerifyPurchases(
                purchase: PurchaseRecord,
                onFinish: (Boolean, String, PurchaseStatus) -> Unit
            ) {
                // Set before the coroutine starts, so a later onFail on this listener knows that
                // verification ran and refreshes settings.
                verifyStarted = true
                Log.d(TAG, "purchase tryVerifyPurchases purchase=$purchase")
                GlobalScope.launch {
                    verifyPurchase("Purchase", purchase, onFinish)
                    // Runs only after verifyPurchase returns, that is after onFinish has already
                    // been invoked with the verification result.
                    launchSettingsSync()
                }
            }

            /**
             * 支付失败/取消回调
             */
            override fun onFail(state: PurchaseStatus, purchase: PurchaseRecord?, errorDetail: String) {
                Log.d(TAG, "purchase onFail purchase=$purchase, errorDetail=$errorDetail")
                loading.dismissDialog()
                notifyPurchaseResult(
                    "Purchase",
                    state,
                    product,
                    errorDetail,
                    purchase?.gpOrderId,
                    onResult
                )
                // A failure before any verification skips the refresh, because nothing on the
                // server could have changed.
                if (verifyStarted) {
                    refreshPaySettings()
                }
            }
        }
    }

    /**
     * 创建漏单处理的 PurchaseCallback
     */
    fun createMissingPurchaseListener(
        onResult: (PurchaseStatus, PayProduct?, String, String?) -> Unit
    ): PurchaseCallback {
        return object : PurchaseCallback {
            // 是否已进入订单校验流程
            var verifyStarted = false

            /**
             * Cancel is ignored here because recovery shows no loading dialog.
             */
            override fun onCancel() {
            }

            override fun onPurchaseSuccess(purchase: PurchaseRecord) {
                // The status is SucceedRestore with a null product, since a recovered purchase is
                // not tied to a product shown on screen.
                notifyPurchaseResult(
                    "MissingPurchase",
                    PurchaseStatus.SucceedRestore,
                    null,
                    "success",
                    purchase.gpOrderId,
                    onResult
                )
                refreshPaySettings()
                GlobalScope.launch {
                    reportRestoredPurchase("MissingPurchase", purchase)
                }
            }

            override fun tryVerifyPurchases(
                purchase: PurchaseRecord,
                onFinish: (Boolean, String, PurchaseStatus) -> Unit
            ) {
                verifyStarted = true
                Log.d(TAG, "MissingPurchase tryVerifyPurchases")
                GlobalScope.launch {
                    verifyPurchase("MissingPurchase", purchase, onFinish)
                    launchSettingsSync()
                }
            }

            override fun onFail(state: PurchaseStatus, purchase: PurchaseRecord?, errorDetail: String) {
                // orderId keeps its default of null here, unlike the normal listener, which passes
                // purchase?.gpOrderId.
                notifyPurchaseResult("MissingPurchase", state, null, errorDetail, onResult = onResult)
                if (verifyStarted) {
                    refreshPaySettings()
                }
            }
        }
    }

    /**
     * 辅助方法：通知上层业务逻辑支付结果
     */
    private fun notifyPurchaseResult(
        source: String,
        status: PurchaseStatus,
        product: PayProduct?,
        reason: String,
        orderId: String? = null,
        onResult: (PurchaseStatus, PayProduct?, String, String?) -> Unit
    ) {
        // The lambda receives, in order, status, product, reason and orderId.
        onResult.invoke(status, product, reason, orderId)
    }
    // endregion

    // region 3. 数据处理（支付成功后）

    /**
     * 上报 Tenjin 购买事件；查不到商品详情时按传入价格以 USD 上报
     */
    private fun sendTenjinPurchaseEvent(
        source: String,
        args: PurchaseArgs,
        purchase: PurchaseRecord,
        price: Double
    ) {
        val productId = args.productId
        queryPurchaseDetail(purchase) { _, detail ->
            if (detail != null) {
                // Play prices are in micros, e.g. 4990000 / 1E06 gives 4.99 in
                // detail.priceCurrencyCode.
                val detailPrice = detail.priceAmountMicros / 1E06
                TenjinTracker.trackPurchase(
                    productId,
                    purchase.originalJson,
                    purchase.dataSignature,
                    detailPrice,
                    detail.priceCurrencyCode
                )
                VipPayReporter.reportTenjinPurchase(
                    source,
                    args.pageName,
                    args.productType,
                    true,
                    detailPrice,
                    detail.priceCurrencyCode,
                    purchase.purchaseToken
                )
            } else {
                // Without a product detail, Tenjin itself is not called. Only the reporter gets
                // the caller's price, labelled "USD", with the found flag set to false.
                VipPayReporter.reportTenjinPurchase(
                    source,
                    args.pageName,
                    args.productType,
                    false,
                    price,
                    "USD",
                    purchase.purchaseToken
                )
            }
            Log.d(TAG, "sendTenjinPurchaseEvent detail=$detail")
        }
    }

    private fun reportRestoredPurchase(source: String, purchase: PurchaseRecord) {
        VipPayReporter.reportRestorePurchase(source, purchase.gpOrderId, purchase.purchaseToken)
    }

    /**
     * 服务端校验订单
     */
    private suspend fun verifyPurchase(
        source: String,
        purchase: PurchaseRecord,
        onFinish: (Boolean, String, PurchaseStatus) -> Unit
    ) {
        // The source string picks the success status, so only "MissingPurchase" yields
        // SucceedRestore.
        val successStatus = if (source == "MissingPurchase") {
            PurchaseStatus.SucceedRestore
        } else {
            PurchaseStatus.SucceedPurchase
        }
        try {
            val result = InOutSideApp.verifyPlayBilling(InOutSideApp.mApp, purchase, "")
            Log.d(TAG, "receiptVerifyPlayBilling code=${result.result.code} errorCode=${result.result.errorCode}")

            // Success is judged by comparing the result code with the code of a fresh
            // RequestResult.Success.
            if (result.result.code == RequestResult.Success<Unit>().code) {
                // The product id comes from the returned userVip and falls back to "" if data,
                // userVip or productId is null.
                onFinish.invoke(true, result.result.data?.userVip?.productId ?: "", successStatus)
            } else {
                // 服务端校验失败
                onFinish.invoke(false, "", PurchaseStatus.failed)
            }
        } catch (e: Exception) {
            Log.e(TAG, "receiptVerifyPlayBilling error", e)
            // Any exception gives the same outcome as a server rejection: false, "" and
            // PurchaseStatus.failed.
            onFinish.invoke(false, "", PurchaseStatus.failed)
        }
    }

    private fun refreshPaySettings() {
        // AdManager is notified even when isActive is false, and only the settings refresh is
        // skipped.
        if (isActive) {
            BillingRepository.refreshSettings { }
        }
        AdManager.onVipActiveChanged()
    }

    private fun launchSettingsSync() {
        // Unlike refreshPaySettings, this does nothing at all when isActive is false, and it
        // notifies AdManager before the refresh.
        if (!isActive) return

        AdManager.onVipActiveChanged()
        BillingRepository.refreshSettings { }
    }
    // endregion

    private val tag = mutableMapOf<String, ProductInfo>()

    // Forces one missed-purchase check even when the stored counter is used up
    private var canPay = false

    /**
     * Reorders (detail, state) into (state, detail) for the wrapped callback. Before that, it
     * caches any non-null detail in tag under its productId, and a later detail for the same id
     * replaces the earlier one. Writes are synchronized on tag because callbacks may arrive on
     * different threads.
     */
    class ProductQueryCallback(
        private val callback: (PurchaseStatus, ProductInfo?) -> Unit
    ) : (ProductInfo?, PurchaseStatus) -> Unit {

        override fun invoke(detail: ProductInfo?, state: PurchaseStatus) {
            detail?.let {
                synchronized(tag) { tag[it.productId] = it }
            }
            StringBuilder().append("queryProductFromGp queryProduct state=").append(state).append(",detail=").append(detail)
            callback(state, detail)
        }
    }

    /**
     * Stores the element in elementRef before completing the job, so a coroutine waiting on the
     * job reads the value once it resumes. The status is ignored.
     */
    class CompleteOnElementCallback(
        private val elementRef: Ref.ObjectRef<ProductInfo?>,
        private val deferred: CompletableJob
    ) : (PurchaseStatus, ProductInfo?) -> Unit {
        override fun invoke(status: PurchaseStatus, element: ProductInfo?) {
            elementRef.element = element
            deferred.complete()
        }
    }

    fun checkMissedPurchases(activity: Activity? = null) {
    }

    class MissedPurchaseCheckTask : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // A missing key reads as 0, so with canPay false the task returns without checking.
            val count = LocalKV.getLong("should_check_miss_purchase_count", 0L)
            // Example: with a count of 2 the task runs and stores 1, then runs and stores 0, and
            // on the next call it returns. With canPay true and a count of 0, it still runs once
            // and stores -1.
            if (count <= 0 && !canPay) {
                return
            }
            // canPay is reset before the check, so the forced run happens only once per time it is
            // set.
            canPay = false
            LocalKV.putLong("should_check_miss_purchase_count", count - 1)
            checkMissedPurchases()
        }
    }
}
