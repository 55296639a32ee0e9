/*
 * Wraps the Google Play BillingClient to connect, look up product prices, start purchase flows and
 * finish purchases by consuming or acknowledging them. The client is built lazily and sends
 * purchase updates to PurchasesUpdatedHandler. The handler moves each update onto a single-thread
 * scope, maps the response code and sends each purchase through processPurchases. processPurchases
 * passes the purchase to the listener's onVerifyPurchase, and only a verified result launches
 * consumeInappPurchase or consumeSubsPurchase on the MainScope-backed coroutineScope. purchase and
 * queryAllPurchases need connect() to have made the client ready, and report ErrInvalidConnect
 * otherwise. purchase() also sets purchaseListener and records the chosen ProductDetails in
 * selectedProducts, which the update handler later reads.
 */
package com.selsator.livewallpaper.component.pay.billing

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
import android.app.Activity
import billing.purchase.BasePlanPrice
import billing.purchase.ProductInfo
import billing.purchase.PurchaseStateListener
import billing.purchase.PurchaseUtils
import billing.purchase.SubscriptionUpdateParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.selsator.livewallpaper.utils.AppUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tmu5kp4hro8.rsu0xv9t3wqn_2
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow

internal class GoogleBillingApi {

    /**
     * Serves as the lazy initializer for processResultScope, so its single-thread executor is
     * created once, on the first purchase update, and the updates launched there run one after
     * another on that thread.
     */
    private object SingleThreadScopeFactory : () -> CoroutineScope {
        override fun invoke(): CoroutineScope {
            return CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
        }
    }

    private val processResultScope: CoroutineScope by lazy(SingleThreadScopeFactory)

    private class BillingConnectionCallback(
        private val connectResult: Ref.ObjectRef<ConnectResult>,
        private val deferred: CompletableJob
    ) : PurchaseStateListener {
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

    /**
     * Registered as the client's update listener in billingClientLazy; it keeps the owning api to
     * reach its scope, its listener and its selected products.
     */
    private class PurchasesUpdatedHandler(private val api: GoogleBillingApi) : PurchasesUpdatedListener {

        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            // Moves the work off the billing callback onto processResultScope, so updates are
            // handled one at a time in the order they arrive.
            api.processResultScope.launch {
                handlePurchasesUpdated(billingResult, purchases)
            }
        }

        private fun handlePurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            TAG
            // Raw codes are normalised by PurchaseUtils.mapResponseCode first, and the when below
            // compares the mapped value with the BillingClient constants.
            val responseCode = PurchaseUtils.mapResponseCode(billingResult.responseCode)
            if (!PurchaseUtils.isOk(responseCode)) {
                // Example: a mapped USER_CANCELED becomes ErrUserCancel, and any other non-OK code
                // except ITEM_ALREADY_OWNED becomes ErrPurchasing. No purchase is passed on in
                // this branch, and purchaseListener is null if purchase() was never called.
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
                api.purchaseListener?.onPurchaseFailed(purchaseStatus, null, billingResult.toString())
            } else if (purchases != null) {
                for (purchase in purchases) {
                    // Matches the purchase's first product id against the details saved by
                    // purchase(). With no match the type becomes an empty string, which
                    // processPurchases sends down the subscription path because only "inapp" is
                    // consumed. The lock pairs with purchase()'s synchronized writes, which run on
                    // another thread.
                    val productType = synchronized(api.selectedProducts) {
                        api.selectedProducts.firstOrNull {
                            it.productId == purchase.products[0]
                        }?.productType.orEmpty()
                    }
                    api.processPurchases(productType, purchase, api.purchaseListener)
                }
            }
            TAG
        }
    }

    /**
     * Function-object form of the verification callback. A failed check is reported as
     * ErrVerifyPurchase; otherwise consumption is launched on the api's main scope according to
     * productType.
     */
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
                TAG
                listener.onPurchaseFailed(PurchaseStatus.ErrVerifyPurchase, null, "processPurchases tryVerifyPurchases failed ${errorMsg}")
                return
            }
            // Only the two Play type strings start any work; any other type, including empty, is
            // dropped silently.
            when (productType) {
                "inapp" -> {
                    api.scope().launch {
                        api.consumeInappPurchase(purchase, listener)
                    }
                }

                "subs" -> {
                    api.scope().launch {
                        api.consumeSubsPurchase(purchase, listener)
                    }
                }

                else -> {
                    TAG
                }
            }
        }
    }

    private object ConsumablePurchaseFilter {
        fun shouldConsume(purchase: Purchase): Boolean {
            val hasConsumeToken = purchase.products[0].contains("_consume")
            return hasConsumeToken || !purchase.isAcknowledged
        }
    }

    private object UnacknowledgedPurchaseFilter {
        fun isNotAcknowledged(purchase: Purchase): Boolean {
            return !purchase.isAcknowledged
        }
    }


    companion object {
        private val TAG = GoogleBillingApi::class.java.simpleName
    }

    /**
     * Set by purchase() and read by launchBillingFlow, getUpgradeOldToken and the update handler;
     * it stays null until the first purchase() call.
     */
    private var purchaseListener: WeatherNotification? = null

    /**
     * While true, subscriptions are reported as successful without acknowledgement, and in-app
     * purchases are consumed only when a product id contains "_consume".
     */
    private var autoConsumeSubs = true

    /**
     * MainScope runs on the main dispatcher with a SupervisorJob; it carries connection callbacks
     * and post-verification consumption.
     */
    private val coroutineScopeLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED,
        initializer = { MainScope() }
    )

    private val coroutineScope: CoroutineScope
        get() = coroutineScopeLazy.value

    /**
     * Built on first use with the context from AppUtils. enablePendingPurchases allows pending
     * purchases to be delivered, and the listener set here is the one that receives purchase
     * updates.
     */
    private val billingClientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BillingClient.newBuilder(AppUtils.getContext()).setListener(PurchasesUpdatedHandler(this)).enablePendingPurchases()
            .build()
    }

    private val billingClient: BillingClient
        get() = billingClientLazy.value


    /**
     * Callers of connect() waiting for a connection outcome; the list is drained when setup
     * finishes or the service disconnects.
     */
    private var pendingConnectCallbacks: MutableList<PurchaseStateListener> = ArrayList()

    /**
     * Details of the product being bought; purchase() clears the list before adding, so it holds
     * at most one entry. Access is guarded by synchronizing on the list itself.
     */
    private val selectedProducts = ArrayList<ProductDetails>()

    /**
     * Copies and then clears, so each waiting callback is notified once even if another connection
     * outcome arrives later.
     */
    fun takePendingConnectCallbacks(): List<PurchaseStateListener> {
        val copy = ArrayList(pendingConnectCallbacks)
        pendingConnectCallbacks.clear()
        return copy
    }

    /** 按商品类型查询订单，并按可选条件过滤 */
    private suspend fun queryPurchasesWithFilter(
        productType: String,
        statusListener: WeatherNotification? = null,
        filter: ((Purchase) -> Boolean)? = null
    ): List<Purchase>? {
        // The suspend extension queryPurchasesAsync returns the result code and the purchase list
        // together for one product type.
        val queryParams = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        val purchasesResult = billingClient.queryPurchasesAsync(queryParams)

        var purchasesListString = ""
        purchasesResult.purchasesList.forEach {
            purchasesListString += it.toString()
        }
        "queryPurchasesWithFilter productType=$productType,purchasesResult=$purchasesResult,purchasesListString=$purchasesListString"
        val purchaseResultSuccess = handlePurchaseResult(purchasesResult.billingResult)
        if (!purchaseResultSuccess) {
            statusListener?.onPurchaseFailed(
                PurchaseStatus.ErrQueryPurchaseDetail,
                null,
                "queryPurchasesWithFilter failed ${purchasesResult.billingResult}"
            )
            return null
        }
        // With no filter every purchase is kept, because filter?.invoke yields null and the elvis
        // falls back to true.
        return purchasesResult.purchasesList.filter { it.let { purchase -> filter?.invoke(purchase) } ?: true }
    }

    /**
     * Both callbacks are relayed onto coroutineScope, on the main dispatcher, before they touch
     * connectStatus and the pending callbacks.
     */
    private val connectionStateListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            coroutineScope.launch {
                disconnect()
            }
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            coroutineScope.launch {
                handleBillingSetupFinished(billingResult)
            }
        }

    }

    private val purchasesUpdatedListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            if (!handlePurchaseResult(billingResult)) {
                purchaseListener?.onPurchaseFailed(
                    PurchaseStatus.ErrLaunchPurchaseFlow,
                    null,
                    "onPurchasesUpdated failed $billingResult"
                )
                return
            }
            // 订单类型取自发起购买时记录的商品
            val productType = synchronized(selectedProducts) {
                selectedProducts.firstOrNull()?.productType
            } ?: return
            purchases?.forEach { purchase ->
                processPurchases(productType, purchase, purchaseListener)
            }
        }
    }

    /**
     * 连接BillingClient：未就绪时登记回调并挂起，直到连接结果返回；正在连接时不重复发起连接
     */
    suspend fun connect(): ConnectResult {
        var connectResult: ConnectResult = ConnectResult.Failed
        // Example: two callers arrive before setup finishes. Both add a callback, but only the
        // first starts a connection because the second sees Connecting, and both resume when
        // handleBillingSetupFinished drains the list.
        if (!isReady()) {
            val deferred = CompletableDeferred<Unit>()
            val callback = object : PurchaseStateListener {
                override fun onConnected() {
                    connectResult = ConnectResult.Success
                    deferred.complete(Unit)
                }

                override fun onConnectFailed() {
                    connectResult = ConnectResult.Failed
                    deferred.complete(Unit)
                }

                override fun onDisconnected() {
                    connectResult = ConnectResult.Disconnected
                    deferred.complete(Unit)
                }
            }
            pendingConnectCallbacks.add(callback)

            if (connectStatus != ConnectStatus.Connecting) {
                connectStatus = ConnectStatus.Connecting
                billingClient.startConnection(connectionStateListener)
            }
            // Suspends with no timeout until one of the callback methods completes the deferred,
            // that is, until setup finishes or the service disconnects.
            deferred.await()
        } else {
            connectResult = ConnectResult.Success
        }

        "end connectResult=$connectResult"

        return connectResult
    }

    enum class ConnectResult {
        None,
        Success,
        Failed,
        Disconnected
    }


    /**
     * Connecting blocks a second startConnection. Both disconnect and a failed setup reset the
     * status to Null, so the next connect() tries again.
     */
    enum class ConnectStatus {
        Null,
        Connecting,
        Connected
    }

    private var connectStatus: ConnectStatus = ConnectStatus.Null

    /**
     * Exposes the main-thread scope so helpers such as VerifyPurchaseCallback can launch
     * consumption on it.
     */
    fun scope(): CoroutineScope {
        return coroutineScope
    }

    /**
     * When the service drops, waiters resume with Disconnected and the status is reset, so the
     * next connect() starts a new connection.
     */
    private fun disconnect() {
        connectStatus = ConnectStatus.Null
        takePendingConnectCallbacks().forEach {
            it.onDisconnected()
        }
    }

    private fun handleBillingSetupFinished(billingResult: BillingResult) {
        "onBillingSetupFinished : ${billingResult.responseCode} $billingResult"
        // Readiness is read from the client rather than from the response code, so the outcome
        // follows billingClient.isReady.
        val ready = isReady()
        connectStatus = if (ready) ConnectStatus.Connected else ConnectStatus.Null
        takePendingConnectCallbacks().forEach {
            if (ready) {
                it.onConnected()
            } else {
                it.onConnectFailed()
            }
        }
    }

    /**
     * 查询商品价格信息：一次性商品取一次性购买价格；订阅取按标签筛选后的最低价阶段，
     * 没有则取第一个优惠的第一个价格阶段，并附带只有一个价格阶段的基础方案价格
     */
    suspend fun queryEligibleOffer(params: SubscriptionUpdateParams): ProductInfo? {
        // No listener is passed, so a failed lookup is not reported and the method returns null.
        val productDetails = queryProductDetails(params, null)
        "queryProductEligibleOffer product=${params.productType},${params.productId};productDetail=${productDetails?.toString()}"
        var productInfo: ProductInfo? = null
        when (params.productType) {
            "inapp" -> {
                // In-app items use the one-time offer; if it is absent, productInfo stays null.
                productDetails?.oneTimePurchaseOfferDetails?.let {
                    productInfo = ProductInfo(
                        params.productId,
                        params.productType,
                        it.formattedPrice,
                        "",
                        it.priceCurrencyCode,
                        it.priceAmountMicros,
                        null
                    )
                }
            }

            "subs" -> {
                var pricingPhase: ProductDetails.PricingPhase? = null
                productDetails?.subscriptionOfferDetails?.let { offers ->
                    "queryProductEligibleOffer product=${params.productType},${params.productId};offerDetails-size=${offers.size}"
                    // Only offers that carry params.offerTag compete. findCheapestOffer checks
                    // every phase, so a tagged offer whose first phase costs 0 micros beats one
                    // priced 2990000.
                    val tagOffers = offers.filter { it.offerTags.contains(params.offerTag) }
                    "queryProductEligibleOffer product=${params.productType},${params.productId};offers-size=${tagOffers.size}"
                    pricingPhase = findCheapestOffer(tagOffers)?.second
                }
                // If no tagged offer has a phase, the method falls back to the first phase of the
                // first offer, whatever its tags.
                if (pricingPhase == null) {
                    pricingPhase = productDetails?.subscriptionOfferDetails?.getOrNull(0)
                        ?.pricingPhases?.pricingPhaseList?.getOrNull(0)
                }
                pricingPhase?.let {
                    // The base plan is searched across all offers, ignoring tags, and stays null
                    // when no offer has a single phase.
                    val basePlan = findBasePlanPrice(productDetails?.subscriptionOfferDetails)
                    var basePlanPrice: BasePlanPrice? = null
                    if (basePlan != null) {
                        basePlanPrice = BasePlanPrice(basePlan.formattedPrice, basePlan.priceAmountMicros)
                    }
                    productInfo = ProductInfo(
                        params.productId,
                        params.productType,
                        it.formattedPrice,
                        "",
                        it.priceCurrencyCode,
                        it.priceAmountMicros,
                        basePlanPrice
                    )
                }
            }
        }
        return productInfo
    }

    /**
     * Reads readiness straight from the client; the first read also builds the client.
     */
    fun isReady(): Boolean {
        return billingClient.isReady
    }

    /**
     * 查询一次性购买与订阅的订单，并逐个处理
     */
    suspend fun queryAllPurchases(statusListener: WeatherNotification) {
        if (!isReady()) {
            statusListener.onPurchaseFailed(PurchaseStatus.ErrInvalidConnect, null, "billingClient is not ready")
            return
        }
        // Only purchases whose purchaseState equals PURCHASED are passed on. In-app purchases are
        // handled before subscriptions, and a failed query for one type is reported while the
        // other type still runs.
        val unHandlePurchaseList: List<Purchase>? =
            queryPurchasesWithFilter("inapp", statusListener) { purchase ->
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED
            }
        // A null list means the query failed and was already reported; the subscription query
        // below still runs.
        unHandlePurchaseList?.forEach { purchase ->
            processPurchases("inapp", purchase, statusListener)
        }

        val unHandleSubsPurchaseList: List<Purchase>? =
            queryPurchasesWithFilter("subs", statusListener) { purchase ->
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED
            }
        unHandleSubsPurchaseList?.forEach { purchase ->
            processPurchases("subs", purchase, statusListener)
        }
    }

    /**
     * 查询单个商品的详情，查询失败或结果数量不为1时返回null
     */
    private suspend fun queryProductDetails(
        params: SubscriptionUpdateParams,
        statusListener: WeatherNotification?
    ): ProductDetails? {
        // The batch query gets a one-item list, so exactly one result is expected.
        val detailsResult = queryProductDetailsBatch(arrayListOf(params))
        var detailsString = ""
        detailsResult.productDetailsList?.forEach {
            detailsString += "$it;"
        }
        "queryProduct detailsResult=${detailsResult.billingResult},$detailsString"
        // The joined details string is passed to logLongString, which walks it in 256-character
        // chunks.
        logLongString(detailsString)
        val purchaseResultSuccess = handlePurchaseResult(detailsResult.billingResult)
        if (!purchaseResultSuccess) {
            statusListener?.onPurchaseFailed(
                PurchaseStatus.ErrQueryProductDetail,
                null,
                "queryProduct failed ${detailsResult.billingResult}"
            )
            return null
        }
        val productDetailsList = detailsResult.productDetailsList
        // Both a null list and any size other than one end here; for example, an unknown product
        // id gives an empty list.
        if (productDetailsList?.size != 1) {
            statusListener?.onPurchaseFailed(
                PurchaseStatus.ErrQueryProductDetail,
                null,
                "queryProduct failed by productDetailsList size not = 1"
            )
            return null
        }
        val productDetails = productDetailsList!![0]
        return productDetails
    }

    /**
     * 判断订单是否已处理，目前始终返回false
     */
    private fun isAlreadyProcessed(purchases: List<Purchase>): Boolean {
        return false
    }

    /**
     * 发起购买：查询商品详情，按标签选出最低价优惠的offerToken，记录所选商品后进入购买流程
     */
    suspend fun purchase(
        activity: Activity,
        params: SubscriptionUpdateParams,
        statusListener: WeatherNotification
    ) {
        // The listener is stored before the readiness check, so later launch failures and purchase
        // updates reach this caller.
        purchaseListener = statusListener
        if (!isReady()) {
            statusListener.onPurchaseFailed(
                PurchaseStatus.ErrInvalidConnect,
                null,
                "purchase failed by isReady false "
            )
            return
        }

        val productDetails = queryProductDetails(params, statusListener) ?: return
        // For an in-app product subscriptionOfferDetails is null. The tag filter, the cheapest
        // search and offerToken are then all null, and doBasePurchase sends an empty token.
        val tagFilteredOffers = filterOffersByTag(productDetails.subscriptionOfferDetails, params.offerTag)
        val cheapestResult = findCheapestOffer(tagFilteredOffers)
        val offerToken = cheapestResult?.first?.offerToken

        // Replacing the selection under the lock lets the update handler map the returned purchase
        // back to this product's type.
        synchronized(selectedProducts) {
            selectedProducts.clear()
            selectedProducts.add(productDetails)
        }
        doBasePurchase(activity, params, productDetails, offerToken)
    }

    /**
     * Keeps the offer and phase with the strictly lowest priceAmountMicros across every phase of
     * every offer. Ties keep the first one seen, and an empty or null list gives null. Example:
     * phases 0 and 4990000 in offer A and 2990000 in B pick A with its 0 phase.
     */
    private fun findCheapestOffer(tagFilteredOffers: List<ProductDetails.SubscriptionOfferDetails>?): Pair<ProductDetails.SubscriptionOfferDetails, ProductDetails.PricingPhase>? {
        return tagFilteredOffers?.let { offers ->
            var minPrice = Long.MAX_VALUE
            var ret: Pair<ProductDetails.SubscriptionOfferDetails, ProductDetails.PricingPhase>? = null
            offers.forEach { offerDetail ->
                offerDetail.pricingPhases.pricingPhaseList.forEach { basePlan ->
                    if (basePlan.priceAmountMicros < minPrice) {
                        minPrice = basePlan.priceAmountMicros
                        ret = Pair(offerDetail, basePlan)
                    }
                }
            }
            ret
        }
    }

    private fun filterOffersByTag(offers: List<ProductDetails.SubscriptionOfferDetails>?, selectTag: String): List<ProductDetails.SubscriptionOfferDetails>? {
        return offers?.filter { offerDetail ->
            offerDetail.offerTags.contains(selectTag)
        }
    }


    /**
     * 组装购买参数：有旧订阅token时附带升降级参数，然后发起购买流程
     */
    private suspend fun doBasePurchase(
        activity: Activity,
        params: SubscriptionUpdateParams,
        productDetails: ProductDetails,
        offerToken: String?
    ) {
        "doBasePurchase product=$params,productDetails=$productDetails,offerToken=$offerToken"
        // The old token is empty unless this is a subscription upgrade or downgrade and an
        // existing subscription is found.
        val oldToken = getUpgradeOldToken(params)

        "doBasePurchase product=$params,${params.productId},oldToken=$oldToken"
        val productParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken ?: "")
                        .build()))
        //oldToken不为空时，设置订阅升降级参数
        if (oldToken.isNotEmpty()) {
            // Maps the mode name to the integer passed to setSubscriptionReplacementMode; unknown
            // or blank names fall back to 5, the same value as IMMEDIATE_AND_CHARGE_FULL_PRICE.
            val upgradePolicy = when (params.prorationMode) {
                "IMMEDIATE_WITH_TIME_PRORATION" -> 1
                "IMMEDIATE_AND_CHARGE_PRORATED_PRICE" -> 2
                "IMMEDIATE_WITHOUT_PRORATION" -> 3
                "DEFERRED" -> 4
                "IMMEDIATE_AND_CHARGE_FULL_PRICE" -> 5
                else -> 5
            }
            productParamsBuilder
                .setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldToken)
                        .setSubscriptionReplacementMode(upgradePolicy)
                        .build())
        }
        // The account and profile ids come from params unchanged.
        val flowParams = productParamsBuilder
            .setObfuscatedAccountId(params.externAccountId)
            .setObfuscatedProfileId(params.externProfileId)
            .build()

        launchBillingFlow(activity, flowParams)
    }

    /**
     * 根据检查条件，发起购买流程，出现错误时需要返回错误原因
     */
    private fun launchBillingFlow(
        activity: Activity,
        params: BillingFlowParams,
    ) {
        if (!isReady()) {
            purchaseListener?.onPurchaseFailed(
                PurchaseStatus.ErrInvalidConnect,
                null,
                "launchBillingFlow not ready"
            )
            return
        }

        // Each launch creates a fresh MainScope, so the flow opens on the main thread after
        // onPurchaseStart. The returned result only says whether the flow could start; the
        // purchase outcome arrives later through the update handler.
        MainScope().launch {
            purchaseListener?.onPurchaseStart()
            val result = billingClient.launchBillingFlow(activity, params)
            "launchBillingFlow onLaunchBillingFlow billingResult=$result"
            if (!handlePurchaseResult(result, "launchBillingFlow")) {
                purchaseListener?.onPurchaseFailed(
                    PurchaseStatus.ErrLaunchPurchaseFlow,
                    null,
                    "launchBillingFlow failed $result"
                )
            }
        }
    }


    /**
     * 将订单交给监听器校验，校验通过后再消耗或确认订单
     */
    private fun processPurchases(productType: String, purchase: Purchase?, statusListener: WeatherNotification?) {
        "processPurchases start productType=$productType,purchase=${purchase?.toString()}"
        // A null purchase is ignored, and a null listener means nothing is verified or consumed.
        if (purchase == null || isAlreadyProcessed(listOf(purchase))) {
            return
        }
        statusListener ?: return
        // Consumption or acknowledgement waits for the listener's verification. A purchase that
        // fails verification is not consumed and is reported as ErrVerifyPurchase.
        statusListener.onVerifyPurchase(productType, purchase) { _, verified, msg ->
            if (verified) {
                // Consumption runs on coroutineScope, and any type other than "inapp", including
                // an empty one, takes the subscription path.
                coroutineScope.launch {
                    if (productType == "inapp") {
                        consumeInappPurchase(purchase, statusListener)
                    } else {
                        consumeSubsPurchase(purchase, statusListener)
                    }
                }
            } else statusListener.onPurchaseFailed(PurchaseStatus.ErrVerifyPurchase, null, "processPurchases tryVerifyPurchases failed $msg")
        }

    }

    /**
     * Walks str in 256-character chunks, building a timestamped line for each. Example: 600
     * characters give chunks 0–256, 256–512 and 512–600 between start and end markers that share
     * one timestamp; an empty string yields only the markers.
     */
    fun logLongString(str: String) {
        val timestamp = System.currentTimeMillis()
        "$timestamp, split log start:"
        val maxLogSize = 256

        var start = 0
        while (start < str.length) {
            val end = minOf(start + maxLogSize, str.length)
            "$timestamp, split log: ${str.substring(start, end)}"
            start = end
        }
        "$timestamp, split log end:"
    }

    /**
     * 处理订阅订单：已确认或自动处理时直接回调成功，否则确认订单
     */
    private suspend fun consumeSubsPurchase(purchase: Purchase, statusListener: WeatherNotification?) {
        "consumeSubsPurchase start purchase=$purchase"

        // Pending or unspecified purchases are reported as ErrAcknowledgePurchase and are never
        // acknowledged.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            "consumeSubsPurchase ErrAcknowledgePurchase 2 purchase=$purchase"
            statusListener?.onPurchaseFailed(
                PurchaseStatus.ErrAcknowledgePurchase,
                null,
                "consumeSubsPurchase failed 2"
            )
            return
        }
        // Purchases that isAcknowledged reports, or any purchase while autoConsumeSubs is true, are
        // reported as success without acknowledging.
        if (purchase.isAcknowledged || autoConsumeSubs) {
            "consumeSubsPurchase 1,purchase=$purchase"
            statusListener?.onPurchaseSuccess("subs", purchase)
        } else if (autoConsumeSubs) {
            "consumeSubsPurchase ErrAcknowledgePurchase 1 purchase=$purchase"
            statusListener?.onPurchaseFailed(
                PurchaseStatus.ErrAcknowledgePurchase,
                null,
                "consumeSubsPurchase failed 1"
            )
        } else {
            // Reached only when autoConsumeSubs is false and the purchase is unacknowledged;
            // acknowledgePurchase reports the outcome to the listener itself.
            val success = acknowledgePurchase(purchase, statusListener)
            "consumeSubsPurchase acknowledgePurchase success=$success,purchase=$purchase"
        }
    }


    /**
     * 确认订单，可重试的结果按指数退避重试，最多3次
     */
    private suspend fun acknowledgePurchase(purchase: Purchase, statusListener: WeatherNotification?): Boolean {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        val maxRetries = 3

        for (retryCount in 1..maxRetries) {
            // 回调返回前的默认结果
            var responseCode: Int = PurchaseUtils.mapResponseCode(500)
            // Bridges the callback-based acknowledge call into the coroutine, so each attempt
            // finishes before its result is judged.
            suspendCoroutine<Unit> { continuation ->
                billingClient.acknowledgePurchase(
                    params
                ) { billingResult ->
                    responseCode = PurchaseUtils.mapResponseCode(billingResult.responseCode)
                    continuation.resume(Unit)
                }
            }
            when {
                PurchaseUtils.isOk(responseCode) || PurchaseUtils.isAcceptable(
                    responseCode
                ) -> {
                    statusListener?.onPurchaseSuccess("subs", purchase)
                    return true
                }

                PurchaseUtils.isRetryable(responseCode) -> {
                    // 指数退避 2^retryCount * 500 毫秒
                    val waitTime = 2.0.pow(retryCount).toLong() * 500
                    // Worked values: 1000 ms after the first attempt, 2000 ms after the second,
                    // and 4000 ms after a retryable third attempt before the loop ends.
                    delay(waitTime)
                }

                else -> {
                    statusListener?.onPurchaseFailed(
                        PurchaseStatus.ErrAcknowledgePurchase,
                        null,
                        "acknowledgePurchase failed"
                    )
                    return true
                }
            }
        }

        // Reached only after three retryable results, and the listener gets no callback in that
        // case.
        return false
    }

    /**
     * A result counts as success when its mapped code passes isOk or isAcceptable, and null counts
     * as failure; logFrom only feeds the diagnostic string.
     */
    private fun handlePurchaseResult(result: BillingResult?, logFrom: String = ""): Boolean {
        if (result == null) {
            "handlePurchaseResult: result=null, from=$logFrom"
            return false
        }
        "handlePurchaseResult: ${result.responseCode} ${result.debugMessage}"
        val responseCode = PurchaseUtils.mapResponseCode(
            result.responseCode
        )
        val purchaseResultSuccess =
            PurchaseUtils.isOk(responseCode) || PurchaseUtils.isAcceptable(
                responseCode
            )
        return purchaseResultSuccess
    }

    private suspend fun queryProductDetailsBatch(params: List<SubscriptionUpdateParams>):
            ProductDetailsResult {
        // Each params entry becomes one product query that carries its id and type.
        val productList = params.map { params ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(params.productId)
                .setProductType(params.productType)
                .build()
        }

        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        return billingClient.queryProductDetails(queryParams)
    }


    private suspend fun getUpgradeOldToken(params: SubscriptionUpdateParams): String {
        // Returns an empty token for non-subscriptions, or when subsChangeType, compared
        // case-insensitively, is neither upgrade nor downgrade.
        if (params.productType != BillingClient.ProductType.SUBS) {
            return ""
        }
        val changeType = params.subsChangeType.lowercase(Locale.ROOT)
        if (changeType != "upgrade" && changeType != "downgrade") {
            return ""
        }
        // Queries all subscription purchases without a filter; a failed query is reported to
        // purchaseListener and yields an empty token.
        val subsList = queryPurchasesWithFilter(BillingClient.ProductType.SUBS, purchaseListener, null)
        return if (subsList.isNullOrEmpty()) {
            ""
        } else {
            // When several subscriptions exist, the loop keeps the token of the last one in the
            // list.
            var token = ""
            subsList.forEach {
                token = it.purchaseToken
            }
            token
        }
    }

    /**
     * 基础方案价格：取第一个只有一个价格阶段的优惠
     */
    private fun findBasePlanPrice(offers: List<ProductDetails.SubscriptionOfferDetails>?): ProductDetails.PricingPhase? {
        if (offers == null) {
            return null
        }
        // Example: for offers [trial plus paid, paid] the paid phase of the second offer is
        // returned; if every offer has several phases, the result is null.
        for (offer in offers) {
            if (offer.pricingPhases.pricingPhaseList.size == 1) {
                return offer.pricingPhases.pricingPhaseList[0]
            }
        }
        return null
    }

    private suspend fun consumeInappPurchase(purchase: Purchase, statusListener: WeatherNotification?) {
        "consumeInappPurchase start purchase=$purchase"
        // With autoConsumeSubs false every in-app purchase is consumed; otherwise only purchases
        // with a product id containing "_consume" are, and the rest are reported as successful
        // without consuming.
        val shouldConsume = if (!autoConsumeSubs) true else {
            purchase.products.any {
                it.contains("_consume")
            }
        }
        if (!shouldConsume) {
            "consumeInappPurchase should=false,purchase=$purchase"
            statusListener?.onPurchaseSuccess("inapp", purchase)
            return
        }
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        val result = withContext(rsu0xv9t3wqn_2.nswf17vu()) {
            billingClient.consumePurchase(consumeParams)
        }
        // Success or ErrConsumePurchase is reported to the listener only after the consume call
        // returns.
        val purchaseResultSuccess = handlePurchaseResult(result.billingResult)
        if (purchaseResultSuccess) {
            statusListener?.onPurchaseSuccess("inapp", purchase)
        } else {
            statusListener?.onPurchaseFailed(
                PurchaseStatus.ErrConsumePurchase,
                null,
                "consumeInappPurchase failed ${result.billingResult}"
            )
        }
        "consumeInappPurchase consumePurchase,purchase=$purchase,result=${result.billingResult}"
    }

}
