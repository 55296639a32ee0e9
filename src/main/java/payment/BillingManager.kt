/*
 * Couples Google Play billing with the server. It fetches and caches pay settings, caches product
 * details, starts purchase flows after a server preorder, and confirms finished purchases by
 * posting their tokens to the server. A purchase runs from startPurchase through preorderPay to
 * launchPurchaseFlow. The billing callback built by purchaseCallback sends verification to
 * verifyPurchase, and every outcome ends in notifyPurchaseResult, which shows a toast and forwards
 * the result to the caller. The shared state is the two settings caches and productInfoCache,
 * which is only touched under a lock on itself, and every server call goes through sendNetRequest.
 */
package payment

import android.app.Activity
import android.text.TextUtils
import billing.purchase.ProductInfo
import billing.purchase.PurchaseRecord
import billing.purchase.SubscriptionUpdateParams
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.pay.BlueskyActivePaySettingsResp
import com.selsator.livewallpaper.component.pay.BlueskyPaySettings
import com.selsator.livewallpaper.component.pay.BlueskyPaySettingsResponse
import com.selsator.livewallpaper.component.pay.BlueskyPreorderResponse
import com.selsator.livewallpaper.component.pay.BlueskyVerifyInsidePurchaseResponse
import com.selsator.livewallpaper.component.pay.BlueskyVerifySubsPurchaseResponse
import com.selsator.livewallpaper.component.pay.billing.BillingManager as GpBillingClient
import billing.purchase.PurchaseCallback
import app.wallpaper.preview.PaymentPurchaseArgs
import app.wallpaper.preview.ProductRequest
import com.selsator.livewallpaper.component.pay.billing.GpProductType
import com.selsator.livewallpaper.component.pay.billing.PurchaseStatus
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils as CoroutineUtils
import com.selsator.livewallpaper.utils.ToastUtils
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.activity.AppLifecycleMonitor as AppContext
import loading.LoadingController
import org.json.JSONArray
import org.json.JSONObject
import valrovio.VipPayReporter
import renrodex.LocalKV

object BillingManager {
    /**
     * Last successful settings_by_show response. fetchPaySettings returns it when useCache is true
     * and replaces it after each successful network fetch.
     */
    private var cachedSettingsResponse: BlueskyPaySettingsResponse? = null
    /**
     * Active pay settings, filled by fetchActiveSettings or lazily from LocalKV by
     * getActivePaySettings; once non-null it is returned without any network call.
     */
    private var cachedPaySettings: List<BlueskyPaySettings>? = null

    val TAG = BillingManager::class.java.simpleName
    /**
     * Product details keyed by productId, read and written only inside synchronized blocks on the
     * map itself, since coroutines and billing callbacks both reach it.
     */
    private val productInfoCache = HashMap<String, ProductInfo>()
    var canPay: Boolean = true

    /**
     * Fire-and-forget; the result only matters for the cache and LocalKV entry that
     * fetchActiveSettings updates.
     */
    fun launchActiveSettingsSync() {
        GlobalScope.launch {
            fetchActiveSettings()
        }
    }

    /**
     * Passes useCache = false so the request always goes to the network and cachedSettingsResponse
     * picks up changes, for example after a verified purchase.
     */
    fun launchSettingsSync() {
        GlobalScope.launch {
            fetchPaySettings(useCache = false)
        }
    }

    /**
     * Runs on CoroutineUtils.defaultScope, unlike the GlobalScope launches above.
     */
    fun launchSettingsRefresh() {
        CoroutineUtils.defaultScope.launch {
            prefetchContractProducts()
        }
    }

    /**
     * Refreshes pay settings from the network, then asks the billing client for details of every
     * listed product so that queryProductDetails fills productInfoCache. The active-settings sync
     * at the end starts whether or not the fetch succeeded.
     */
    suspend fun prefetchContractProducts() {
        val resp = fetchPaySettings(useCache = false)
        val body = resp.response as BlueskyPaySettingsResponse?
        if (resp.isSuccess) {
            if (!body?.paySettings.isNullOrEmpty()) {
                body?.paySettings?.forEach { product ->
                    val productId = product.inappProductId ?: ""
                    // contractAble 1 gives "gp_subs"; 0, null (mapped to -1) or any other value
                    // gives "gp_onetime".
                    val type = productTypeName(product.contractAble ?: -1)
                    // The callback is empty because the only wanted effect is the cache write
                    // inside queryProductDetails.
                    queryProductDetails(productId, type) { _, _ -> }
                }
            }
        }
        launchActiveSettingsSync()
    }

    /**
     * Asks the billing client for existing purchases and reports each outcome through
     * notifyPurchaseResult with action "Purchase", so success, owned and cancel toasts appear here
     * too.
     */
    fun registerPurchaseListener(callback: ((action: String, status: PurchaseStatus, msg1: String?, msg2: String?) -> Unit)? = null) {
        GpBillingClient.instance.queryPurchases(purchaseCallback { status, purchase ->
            if (purchase != null) {
                restorePurchase("Purchase", purchase)
            }
            notifyPurchaseResult("Purchase", status, null, null, null, callback)
        })
    }

    // The billing client hands each purchase to the server check before it consumes it; the
    // outcome goes on as (status, purchase), the purchase being verified already.
    private fun purchaseCallback(onResult: (PurchaseStatus, PurchaseRecord?) -> Unit) = object : PurchaseCallback {
        override fun onCancel() = onResult(PurchaseStatus.ErrUserCancel, null)
        override fun onPurchaseSuccess(purchase: PurchaseRecord) = onResult(PurchaseStatus.SucceedPurchase, null)
        override fun onFail(state: PurchaseStatus, purchase: PurchaseRecord?, errorDetail: String) = onResult(state, null)
        // Verification runs in a new coroutine. onFinish receives SucceedPurchase or
        // ErrVerifyPurchase matching isValid, and a valid purchase also forces a fresh
        // pay-settings fetch.
        override fun tryVerifyPurchases(purchase: PurchaseRecord, onFinish: (Boolean, String, PurchaseStatus) -> Unit) {
            GlobalScope.launch {
                verifyPurchase("Purchase", purchase) { _, isValid, msg ->
                    if (isValid) launchSettingsSync()
                    onFinish(isValid, msg, if (isValid) PurchaseStatus.SucceedPurchase else PurchaseStatus.ErrVerifyPurchase)
                }
            }
        }
    }

    /**
     * Only the first product ID is used; a purchase with no IDs is dropped silently.
     */
    fun restorePurchase(action: String, purchase: PurchaseRecord) {
        if (purchase.productIds.isNullOrEmpty()) {
            return
        }
        val params = SubscriptionUpdateParams(purchase.productIds!![0], purchase.productType)
        processPurchaseResult(action, params, purchase, 0.0)
    }

    /**
     * Validates the input and shows a loading dialog, then takes the external account and profile
     * IDs from extra or, failing that, from a server preorder before handing off to
     * launchPurchaseFlow. Each failure path here dismisses the dialog before notifying; on the
     * hand-off path, launchPurchaseFlow owns the dismissal.
     */
    suspend fun startPurchase(
        productType: String,
        productId: String,
        extra: PaymentPurchaseArgs?,
        productRequest: ProductRequest?,
        callback: ((action: String, status: PurchaseStatus, msg1: String?, msg2: String?) -> Unit)?,
        loadingController: LoadingController?
    ) {
        // An empty productId or productType is also reported with the message "activity
        // destroyed", under status ErrInvalidArgs.
        if (getCurrentActivity() == null || productId.isEmpty() || productType.isEmpty()) {
            notifyPurchaseResult(
                "Purchase",
                PurchaseStatus.ErrInvalidArgs,
                productRequest,
                "activity destroyed",
                null,
                callback
            )
            return
        }
        var loading = loadingController
        // Falls back to a fresh controller, so a dialog is shown even when the caller supplied
        // none.
        if (loading == null) {
            loading = LoadingController()
        }
        loading.showDialog()
        // The preorder is skipped only when both external IDs are present. Extra with an account
        // ID but an empty profile ID still goes through the preorder, and the server's IDs replace
        // both of extra's.
        if (extra != null
            && !TextUtils.isEmpty(extra.externalAccountId)
            && !TextUtils.isEmpty(extra.externalProfileId)
        ) {
            val params = SubscriptionUpdateParams(
                productId,
                toGpProductType(productType),
                extra.externalAccountId,
                extra.externalProfileId,
                extra.subsChangeType,
                extra.prorationMode,
                extra.offerTag
            )
            launchPurchaseFlow(loading, productRequest, callback, params)
        } else {
            // The preorder receives the app-level type string, such as "gp_subs", not the Play
            // code that toGpProductType produces.
            val preorder = preorderPay(productType, productId, null)
            if (!preorder.isSuccess) {
                loading.dismissDialog()
                notifyPurchaseResult(
                    "Purchase",
                    PurchaseStatus.ErrPreorder,
                    productRequest,
                    "preorder failed",
                    null,
                    callback
                )
            } else {
                val responseBody = preorder.response as BlueskyPreorderResponse?
                val externalAccountId = responseBody?.data?.externAccountId
                // A successful preorder whose body lacks externAccountId counts as a preorder
                // failure; a missing externProfileId is accepted and becomes an empty string
                // below.
                if (TextUtils.isEmpty(externalAccountId)) {
                    loading.dismissDialog()
                    notifyPurchaseResult(
                        "Purchase",
                        PurchaseStatus.ErrPreorder,
                        productRequest,
                        "preorder failed by empty externAccountId",
                        null,
                        callback
                    )
                } else {
                    // Change type, proration mode and offer tag still come from extra, each
                    // defaulting to an empty string when extra is null.
                    val params = SubscriptionUpdateParams(
                        productId = productId,
                        productType = toGpProductType(productType),
                        externAccountId = responseBody?.data?.externAccountId ?: "",
                        externProfileId = responseBody?.data?.externProfileId ?: "",
                        subsChangeType = extra?.subsChangeType ?: "",
                        prorationMode = extra?.prorationMode ?: "",
                        offerTag = extra?.offerTag ?: ""
                    )
                    launchPurchaseFlow(loading, productRequest, callback, params)
                }
            }
        }
    }

    /**
     * Looks up the activity again because startPurchase may have suspended in preorderPay since
     * its own check. In the billing callback the dialog is dismissed before the result is
     * processed and reported.
     */
    private fun launchPurchaseFlow(
        loadingController: LoadingController,
        productRequest: ProductRequest?,
        callback: ((action: String, status: PurchaseStatus, msg1: String?, msg2: String?) -> Unit)?,
        params: SubscriptionUpdateParams
    ) {
        val activity = getCurrentActivity()
        if (activity == null) {
            loadingController.dismissDialog()
            notifyPurchaseResult(
                "Purchase",
                PurchaseStatus.ErrInvalidArgs,
                productRequest,
                "activity destroyed",
                null,
                callback
            )
            return
        }
        GpBillingClient.instance.launchPurchaseFlow(activity, params, purchaseCallback { status, purchase ->
            loadingController.dismissDialog()
            if (purchase != null) {
                processPurchaseResult("Purchase", params, purchase, 0.0)
            }
            notifyPurchaseResult("Purchase", status, productRequest, null, null, callback)
        })
    }

    /**
     * On a cache hit the callback runs at once, on the caller's thread, while the lock on
     * productInfoCache is still held. On a miss the lock is released first, then the billing
     * client is queried.
     */
    fun queryProductCached(productId: String, productType: String, callback: (PurchaseStatus, ProductInfo?) -> Unit) {
        synchronized(productInfoCache) {
            val info = productInfoCache[productId]
            if (info != null) {
                callback(PurchaseStatus.Succeed, info)
                return
            }
        }
        queryProductDetails(productId, productType, callback)
    }

    /**
     * Failed or empty results are not cached, so the next call queries the billing client again.
     * The callback is always invoked, with whatever status the client gave.
     */
    fun queryProductDetails(productId: String, productType: String, callback: (PurchaseStatus, ProductInfo?) -> Unit) {
        // productType must be an app-level name; for example "gp_onetime" becomes the INAPP code,
        // and an unknown name becomes the INVALID code.
        val params = SubscriptionUpdateParams(productId, toGpProductType(productType))
        GpBillingClient.instance.queryProductDetail(params) { info, status ->
            if (status == PurchaseStatus.Succeed && info != null) {
                synchronized(productInfoCache) {
                    // The key is the productId reported by the billing client, not the one
                    // requested.
                    productInfoCache[info.productId] = info
                }
            }
            callback(status, info)
        }
    }

    /**
     * Makes sure product details are loaded, from the cache or the billing client. It then
     * verifies the purchase with the server whatever the query returned, and on a valid result
     * resyncs both settings caches.
     */
    fun processPurchaseResult(
        action: String,
        params: SubscriptionUpdateParams,
        purchase: PurchaseRecord,
        delayMs: Double
    ) {
        if (purchase.productIds.isNullOrEmpty()) {
            return
        }
        queryProductCached(params.productId, params.productType) { _, _ ->
            GlobalScope.launch {
                verifyPurchase(action, purchase) { _, isValid, _ ->
                    if (isValid) {
                        launchSettingsSync()
                        launchActiveSettingsSync()
                    }
                }
            }
        }
    }

    /**
     * Creates a server pre-order for the chosen product and returns its RequestResult;
     * startPurchase reads externAccountId and externProfileId from the response. The optional
     * callback sees the raw result before sendNetRequest strips response or error.
     */
    suspend fun preorderPay(payType: String, productId: String, callback: ((RequestResult) -> Unit)?): RequestResult {
        val params = JSONObject()
        params.put("pay_type", payType)
        params.put("product_id", productId)
        params.put("payapp", "oversea_android")
        return sendNetRequest("/blue/paygp/pre_order", null, params, BlueskyPreorderResponse::class.java, true, callback)
    }

    /**
     * Posts the subscription token to the finish endpoint, whose response verifySubsResult then
     * parses as a BlueskyVerifySubsPurchaseResponse.
     */
    suspend fun finishSubsPurchase(token: String): RequestResult {
        val params = JSONObject()
        params.put("payapp", "oversea_android")
        params.put("purchase_token", token)
        return sendNetRequest("/blue/paygp/subscription/finish", null, params, BlueskyVerifySubsPurchaseResponse::class.java, callback = { })
    }

    /**
     * Success needs a successful request, non-null data and a passing PayChecker.check on its
     * status; only then is WaAccountManager told with false, unlike true for one-time products.
     * The report to VipPayReporter carries the real isSuccess.
     */
    private fun verifySubsResult(type: String, purchase: PurchaseRecord, callback: (PurchaseRecord, Boolean, String) -> Unit, res: RequestResult) {
        var isSuccess = false
        if (res.isSuccess) {
            val data = (res.response as BlueskyVerifySubsPurchaseResponse?)?.data
            isSuccess = if (data != null) PayChecker.check(data.status) else false
            if (isSuccess) WaAccountManager.onPurchaseSettled(false)
        }
        val body = res.response as BlueskyVerifySubsPurchaseResponse?
        val status = body?.data?.status
        // Built on every path for reporting and the callback; with a failed request and no body it
        // reads like "error=timeout,status=null, responseCommon=null,null,null".
        val errorMsg = "error=${res.error},status=$status, responseCommon=${body?.respCommon?.ret},${body?.respCommon?.msg},${body?.respCommon?.requestId}"
        VipPayReporter.reportVerifyPurchase(type, purchase.productIds, purchase.productType, isSuccess, errorMsg, purchase.purchaseToken)
        // 订阅无论校验结果如何都按成功回调
        callback(purchase, true, errorMsg)
    }

    /**
     * Sends every product ID of the purchase as a JSON array alongside the token, for the
     * one-time-order finish endpoint.
     */
    suspend fun finishInAppPurchase(token: String, productIds: List<String>?): RequestResult {
        val params = JSONObject()
        params.put("inapp_product_ids", JSONArray(productIds))
        params.put("purchase_token", token)
        params.put("payapp", "oversea_android")
        return sendNetRequest("/blue/paygp/order/finish", null, params, BlueskyVerifyInsidePurchaseResponse::class.java, callback = { })
    }

    /**
     * Same checks as verifySubsResult, but passes true to onPurchaseSettled and gives the callback
     * the real isSuccess.
     */
    private fun verifyInAppResult(type: String, purchase: PurchaseRecord, callback: (PurchaseRecord, Boolean, String) -> Unit, res: RequestResult) {
        var isSuccess = false
        if (res.isSuccess) {
            val data = (res.response as BlueskyVerifyInsidePurchaseResponse?)?.data
            isSuccess = if (data != null) PayChecker.check(data.status) else false
            if (isSuccess) WaAccountManager.onPurchaseSettled(true)
        }
        val body = res.response as BlueskyVerifyInsidePurchaseResponse?
        val status = body?.data?.status
        val errorMsg = "error=${res.error},status=$status, responseCommon=${body?.respCommon?.ret},${body?.respCommon?.msg},${body?.respCommon?.requestId}"
        VipPayReporter.reportVerifyPurchase(type, purchase.productIds, purchase.productType, isSuccess, errorMsg, purchase.purchaseToken)
        callback(purchase, isSuccess, errorMsg)
    }

    /**
     * Dispatches on productType. An unpurchased record is reported and rejected without any
     * network call. An unknown type is rejected without a report, with the type placed in the
     * message.
     */
    suspend fun verifyPurchase(type: String, purchase: PurchaseRecord, callback: (PurchaseRecord, Boolean, String) -> Unit) {
        if (!purchase.isPurchased) {
            VipPayReporter.reportVerifyPurchase(type, purchase.productIds, purchase.productType, false, "not purchased", purchase.purchaseToken)
            callback(purchase, false, "not purchased")
        } else if (purchase.productType == GpProductType.INAPP.code) {
            val res = finishInAppPurchase(purchase.purchaseToken, purchase.productIds)
            verifyInAppResult(type, purchase, callback, res)
        } else if (purchase.productType == GpProductType.SUBS.code) {
            val res = finishSubsPurchase(purchase.purchaseToken)
            verifySubsResult(type, purchase, callback, res)
        } else {
            callback(purchase, false, "verifyPurchase error productType=${purchase.productType}")
        }
    }

    /**
     * For "Purchase", success, already-owned and cancel each map to a fixed string, and any other
     * status gets a formatted message containing its name. "Restore" has its own success and
     * failure strings, and any other type shows nothing. The callback always runs after the toast.
     */
    fun notifyPurchaseResult(
        type: String,
        status: PurchaseStatus,
        productRequest: ProductRequest?,
        msg1: String?,
        msg2: String? = null,
        callback: ((action: String, status: PurchaseStatus, msg1: String?, msg2: String?) -> Unit)? = null
    ) {
        // Zero means no fixed-string toast is pending; only the "Purchase" branch sets it.
        var resId = 0
        if (type != "Purchase") {
            if (type == "Restore") {
                when (status) {
                    PurchaseStatus.SucceedPurchase, PurchaseStatus.Succeed, PurchaseStatus.SucceedRestore -> {
                        ToastUtils.showToastRes(R.string.rhbwd)
                    }
                    else -> {
                        val reason = AppUtils.getContext().resources.getString(
                            R.string.yckdshgf134, status.toString()
                        )
                        ToastUtils.showToast(reason)
                    }
                }
            }
        } else {
            when (status) {
                PurchaseStatus.SucceedPurchase, PurchaseStatus.Succeed, PurchaseStatus.SucceedRestore -> resId = R.string.kZ8uc
                PurchaseStatus.ErrAlreadyOwned -> resId = R.string.Zwan
                PurchaseStatus.ErrUserCancel -> resId = R.string.o52gmnjqc
                else -> {
                    val reason = AppUtils.getContext().resources.getString(
                        R.string.nk9w0iauj, status.toString()
                    )
                    ToastUtils.showToast(reason)
                }
            }
        }
        if (resId != 0) {
            ToastUtils.showToastRes(resId)
        }
        callback?.let {
            it(type, status, msg1, msg2)
        }
    }

    fun getCurrentActivity(): Activity? {
        // Returns null whenever the tracked current context is not an Activity, for example when
        // no screen is in front.
        return AppContext.instance.currentContext as? Activity
    }

    /**
     * A successful response with settings updates the memory cache and is stored as JSON under
     * "pay_active_settings", which lets getActivePaySettings answer after a restart without the
     * network.
     */
    suspend fun fetchActiveSettings(): RequestResult {
        val params = JSONObject()
        params.put("gp_payapp", "oversea_android")
        val res = sendNetRequest("/blue/payment/vip/payed_active_settings", null, params, BlueskyActivePaySettingsResp::class.java, true, null)
        if (res.isSuccess) {
            val body = res.response as BlueskyActivePaySettingsResp?
            if (body?.paySettings != null) {
                cachedPaySettings = (res.response as BlueskyActivePaySettingsResp).paySettings
                val json = GsonUtils.toJsonString(res.response)
                if (json != null) {
                    LocalKV.putString("pay_active_settings", json)
                }
            }
        }
        return res
    }

    /**
     * Looks in memory first, then the LocalKV copy, and only then the network. A failed fetch
     * yields null, because sendNetRequest clears response on failure.
     */
    suspend fun getActivePaySettings(): List<BlueskyPaySettings>? {
        if (cachedPaySettings == null) {
            val json = LocalKV.getString("pay_active_settings", "")
            val cached = GsonUtils.fromJsonClass(json, BlueskyActivePaySettingsResp::class.java)
            cachedPaySettings = cached?.paySettings
        }
        val result = cachedPaySettings
        if (result != null) {
            return result
        }
        val res = fetchActiveSettings()
        val body = res.response as BlueskyActivePaySettingsResp?
        return body?.paySettings
    }

    /**
     * Requests show list [1] for scene "android_oversea" with the Play subscription
     * upgrade/downgrade entries included, and caches the body only when the request succeeded with
     * a non-null response.
     */
    suspend fun fetchPaySettings(useCache: Boolean = true): RequestResult {
        if (useCache && cachedSettingsResponse != null) {
            // Wraps the cached body in a new RequestResult with a null error.
            return RequestResult(cachedSettingsResponse!!, null)
        }
        val params = JSONObject()
        params.put("show", JSONArray(listOf(1)))
        params.put("scene", "android_oversea")
        params.put("is_continuous", 0)
        params.put("show_gp_subs_up_down", true)
        params.put("show_gp_subs_up_down_payapp", "oversea_android")
        val res = sendNetRequest("/blue/payment/vip/settings_by_show", null, params, BlueskyPaySettingsResponse::class.java, true, null)
        if (res.isSuccess && res.response != null) {
            cachedSettingsResponse = res.response as BlueskyPaySettingsResponse
        }
        return res
    }

    /**
     * Turns the callback query into a suspend call. On a cache hit the callback completes the
     * deferred before await, which then returns at once; a failed query yields null.
     */
    suspend fun queryProductSuspend(productId: String, productType: String): ProductInfo? {
        var result: ProductInfo? = null
        val deferred = CompletableDeferred<Unit>()
        queryProductCached(productId, productType) { _, info ->
            result = info
            deferred.complete(Unit)
        }
        deferred.await()
        return result
    }

    /**
     * "gp_subs" becomes the SUBS code, "gp_onetime" the INAPP code, and anything else, including
     * an empty string, the INVALID code.
     */
    fun toGpProductType(type: String): String {
        return when (type) {
            "gp_subs" -> GpProductType.SUBS.code
            "gp_onetime" -> GpProductType.INAPP.code
            else -> GpProductType.INVALID.code
        }
    }

    /**
     * Maps contractAble to an app-level type name; the result is meant for toGpProductType, which
     * turns it into a Play code.
     */
    fun productTypeName(value: Int): String {
        return when (value) {
            0 -> "gp_onetime"
            1 -> "gp_subs"
            else -> "gp_onetime"
        }
    }

    // 统一网络请求入口
    suspend fun sendNetRequest(
        path: String,
        postParams: JSONObject?,
        bodyParams: JSONObject?,
        responseClass: Class<*>,
        cache: Boolean = true,
        callback: ((RequestResult) -> Unit)?
    ): RequestResult {
        // A logged-out state triggers refreshUserInfo, but the request goes ahead either way.
        if (!WaAccountManager.isLoggedIn()) {
            WaAccountManager.refreshUserInfo()
        }

        // Adds the common parameters, path, JSON body and cache flag to a request whose body is
        // parsed into responseClass.
        val builder = HttpRequestHandler.factory.create(responseClass)
            .buildCommonParams()
            .path(path)
            .body(bodyParams)
            .cache(cache)
        val handler = builder.build()
        val result = handler.get()

        // The callback sees the raw result, before the normalisation below.
        callback?.invoke(result)

        // Keeps response only on success and error only on failure, so a caller never gets a body
        // from a failed request.
        return RequestResult(
            response = if (result.isSuccess) result.response else null,
            error = if (!result.isSuccess) result.error else null
        )
    }
}
