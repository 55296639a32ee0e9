/*
 * Shows a subscription paywall. It loads the server's pay settings and keeps only listed product
 * ids that are lifetime or carry a trial. It then queries each product's store price and fills
 * three package panels (monthly, yearly, lifetime) with trial days and prices. settingsByPackage
 * and priceInfoByPackage are maps keyed by PackageType: background price queries fill them, always
 * hopping to the main thread first, and the panel texts read them. A tap on the buy area runs
 * doPurchase, which lets canPurchase check the user's owned packages before the selected product
 * goes to BillingManager.
 */
package com.selsator.livewallpaper.component.pay

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.attribution.TenjinTracker
import app.wallpaper.ui.BaseActivity
import payment.BillingManager
import app.wallpaper.preview.PaymentPurchaseArgs
import app.wallpaper.preview.ProductRequest
import app.wallpaper.preview.WallpaperPreviewViewModel
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.pay.billing.PurchaseStatus
import com.selsator.livewallpaper.utils.ToastUtils
import com.selsator.livewallpaper.utils.LogUtils
import com.selsator.livewallpaper.utils.DebugConfig
import adconfig.AdConfigManager
import app.databinding.DetailPageBinding
import app.databinding.DetailPanelBinding
import app.databinding.ImageTextItemBinding2
import dranotia.AdSessionState
import valrovio.AnalyticsTracker
import image.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingController
import billing.purchase.BasePlanPrice
import billing.purchase.ProductInfo
import valrovio.VipPayReporter
import renrodex.LocalKV
import app.ui.WindowUtils
import java.util.concurrent.atomic.AtomicInteger

/**
 * The companion gates and starts this page. Callers pass the source, a detail id, a wallpaper id
 * and an optional intent to open on close as extras.
 */
class BlueSkyPaymentActivity : BaseActivity() {
    /**
     * Inflated once on first access; onCreate sets its root as the content view, so every view
     * lookup goes through this one instance.
     */
    val binding: DetailPageBinding by lazy { DetailPageBinding.inflate(layoutInflater) }
    /**
     * Owned packages from the first successful fetchActivePaySettings; once set, calls with
     * useCache return it without asking BillingManager again.
     */
    private var paySettingsCache: List<BlueskyPaySettings>? = null
    private var filteredSettings: List<BlueskyPaySettings>? = null

    /**
     * Blocks a second doPurchase while a purchase flow is open; only the finishTask runnable in
     * doPurchase clears it.
     */
    private var isPurchasing = false
    /**
     * Limits the buy-button animation to the first onResume.
     */
    private var isFirstResume = true
    /**
     * The highlighted package; getSelectedSettings and getSelectedPriceInfo look up the two maps
     * below by it. Stays Monthly until pickDefaultPackage answers.
     */
    private var selectedPackage: PackageType = PackageType.Monthly
    /**
     * Written from GlobalScope coroutines, but each write first switches to Dispatchers.Main, so
     * these maps are only touched on the main thread.
     */
    val settingsByPackage = mutableMapOf<PackageType, BlueskyPaySettings>()
    val priceInfoByPackage = mutableMapOf<PackageType, ProductInfo>()
    /**
     * Read from the "source" extra and sent with the page, click and purchase reports.
     */
    var guideSource = Cmd.GuidePaymentFrom.UserClick
    /**
     * Parsed from a string extra and later passed to ProductRequest.retryCount.
     */
    private var sourceDetailId = 0
    private var finishIntent: Intent? = null
    var wallpaperId = -1

    /**
     * A setting whose inappProductId is not in this list is never shown or bought.
     */
    private var productIds = arrayListOf(
        "wallpaper_lifetime",
        "wallpaper_one_month",
        "wallpaper_one_year",
    )
    private var slideImages: List<String> = ArrayList()
    /**
     * Runs the gallery's repeating auto-scroll task; cancelled before the row is rebuilt and in
     * onDestroy.
     */
    private val slideHandler = AdSessionState()

    // Set once a purchase has gone through
    var purchasedProductId = ""

    companion object {
        private val TAG: String = BlueSkyPaymentActivity::class.java.simpleName

        /** Every product of the page has its price. */
        internal fun onProductsLoaded(activity: BlueSkyPaymentActivity) {
            Log.d(TAG, "all product prices loaded")
        }

        /**
         * Logged-in users never get the page. PayUnlock and Guide each need their AdConfigManager
         * switch to be on, and then a stored counter under the source's cacheKey below 1.
         * readIntentExtras writes 1 there, so those sources show the page once. Every other source
         * returns true at once, without reading the counter.
         */
        fun canShowPayment(from: Cmd.GuidePaymentFrom): Boolean {
            if (AdConfigManager.isLoggedIn()) {
                return false
            }
            when (from) {
                Cmd.GuidePaymentFrom.PayUnlock -> {
                    if (!AdConfigManager.canGuideUnlockPayment()) {
                        return false
                    }
                }
                Cmd.GuidePaymentFrom.Guide -> {
                    if (!AdConfigManager.canGuidePayment()) {
                        return false
                    }
                }
                else -> return true
            }
            val shown = LocalKV.getInt(from.cacheKey, 0) >= 1
            if (shown) {
                return false
            }
            return true
        }

        /**
         * Returns whether the page was started; nothing is launched when canShowPayment refuses.
         */
        fun tryLaunch(context: Context, from: Cmd.GuidePaymentFrom, finishIntent: Intent? = null): Boolean {
            if (!canShowPayment(from)) {
                return false
            }
            launch(context, from, finishIntent = finishIntent)
            return true
        }

        /**
         * sourceDetailId travels as a String and readIntentExtras parses it with toInt, so it must
         * be a decimal integer such as "0".
         */
        fun launch(
            context: Context,
            from: Cmd.GuidePaymentFrom = Cmd.GuidePaymentFrom.UserClick,
            sourceDetailId: String = "0",
            wallpaperId: Int = -1,
            finishIntent: Intent? = null
        ) {
            context.startActivity(
                Intent(context, BlueSkyPaymentActivity::class.java)
                    .apply {
                        putExtra("source", from)
                        putExtra("source_detail_id", sourceDetailId)
                        putExtra("finish_intent", finishIntent)
                        putExtra("wallpaper_id", wallpaperId)
                    }
            )
        }
    }

    /**
     * readIntentExtras must run before setupViews and the report, because both read guideSource.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        setupViews()
        // 上报埋点
        VipPayReporter.reportVipPage(guideSource.name, "", 1)
    }

    /**
     * The close handler runs on GlobalScope so it can finish after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        slideHandler.cancelAll()
        // Read here on the main thread so the coroutine gets a plain Boolean.
        val haveValue = this.purchasedProductId.isNotEmpty()
        GlobalScope.launch {
            PaymentCloseSuspendLambda(haveValue).invoke(this)
        }
    }

    /**
     * The animation needs a laid-out button. If it already has a layout with no pending request,
     * the animation starts at once. Otherwise a one-shot listener starts it on the next layout and
     * removes itself.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            val binding = this.binding
            if (ViewCompat.isLaidOut(binding.previewContainer) && !binding.previewContainer.isLayoutRequested) {
                animateBuyButton()
            } else {
                binding.previewContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        binding.previewContainer.removeOnLayoutChangeListener(this)
                        animateBuyButton()
                    }
                })
            }
            isFirstResume = false
        }
    }

    private fun setupViews() {
        WindowUtils.setDarkStatusBarIcons(this)
        binding.titleBar.setTitleText("")
        binding.titleBar.let {
            it.setIconButton({ finishWithResult() }, R.mipmap.shut_dwon)
        }
        binding.secondTitleBar.let {
            it.setIconButton({ finishWithResult() }, R.mipmap.shut_dwon)
        }
        // Each tap launches doPurchase and sends reports; the reported product id is empty until
        // the selected package's price has loaded.
        binding.previewContainer.setOnClickListener {
            AnalyticsTracker.recordClick(it)
            lifecycleScope.launch { doPurchase() }
            // 上报Tenjin
            TenjinTracker.trackPayClick()
            // 上报埋点
            VipPayReporter.reportVipPage(guideSource.name, getSelectedPriceInfo()?.productId ?: "", 2)
        }
        bindPackageClicks()
        setupLinks()
        loadSlideImages()
        // Back presses go through finishWithResult, as both close icons do, so the finish intent
        // is started on these exits too.
        onBackPressedDispatcher.addCallback { finishWithResult() }
    }

    /**
     * Panels map favoriteButtons to Monthly, downloadButtons to Yearly and shareButtons to
     * Lifetime. A tap on the selected package does nothing. Any other tap selects its package and
     * clears the other two panels; each setPackageSelected call also refreshes the trial label.
     */
    private fun bindPackageClicks() {
        binding.favoriteButtons.root.setOnClickListener {
            if (selectedPackage == PackageType.Monthly) return@setOnClickListener
            selectedPackage = PackageType.Monthly
            setPackageSelected(binding.favoriteButtons, true)
            setPackageSelected(binding.downloadButtons, false)
            setPackageSelected(binding.shareButtons, false)
        }
        binding.downloadButtons.root.setOnClickListener {
            if (selectedPackage == PackageType.Yearly) return@setOnClickListener
            selectedPackage = PackageType.Yearly
            setPackageSelected(binding.favoriteButtons, false)
            setPackageSelected(binding.downloadButtons, true)
            setPackageSelected(binding.shareButtons, false)
        }
        binding.shareButtons.root.setOnClickListener {
            if (selectedPackage == PackageType.Lifetime) return@setOnClickListener
            selectedPackage = PackageType.Lifetime
            setPackageSelected(binding.favoriteButtons, false)
            setPackageSelected(binding.downloadButtons, false)
            setPackageSelected(binding.shareButtons, true)
        }
        binding.downloadButtons.labelView.visibility = View.VISIBLE
        binding.shareButtons.valueView.visibility = View.VISIBLE

        // Starts loading settings and prices first, then picks the default package from the owned
        // ones and highlights it.
        lifecycleScope.launch {
            loadPaySettingsByShow()
            val initialPackage = pickDefaultPackage()
            val initialView = when (initialPackage) {
                PackageType.Monthly -> binding.favoriteButtons
                PackageType.Yearly -> binding.downloadButtons
                else -> binding.shareButtons
            }
            // pickDefaultPackage never returns Weekly, so else only receives Lifetime here.
            selectedPackage = when (initialPackage) {
                PackageType.Monthly -> PackageType.Monthly
                PackageType.Yearly -> PackageType.Yearly
                else -> PackageType.Lifetime
            }
            setPackageSelected(initialView, true)
        }
    }

    /**
     * Keeps the usable settings and starts one price query per setting on GlobalScope. Each query
     * refreshes the texts with its own result. The shared counter also lets only the query
     * finishing last call refreshPriceTexts: with 3 settings, the third incrementAndGet returns 3.
     * An empty usable list shows the no-package error. A failed or empty response shows the load
     * error, whose retry calls this again.
     */
    internal suspend fun loadPaySettingsByShow() {
        withContext(Dispatchers.Main) {
            showProgress()
        }
        BillingManager.getActivePaySettings()
        val result = BillingManager.fetchPaySettings()
        val response = result.response as BlueskyPaySettingsResponse?
        if (result.isSuccess && !response?.paySettings.isNullOrEmpty()) {
            VipPayReporter.reportPayQuery("getSettingByShow", true)
            filteredSettings = response!!.paySettings.filter { productIds.contains(it.inappProductId) }
            val counter = AtomicInteger(0)
            val validSettings = filterPaySettings(response.paySettings)
            for (settings in validSettings) {
                // These queries can outlive the activity; the isDestroyed checks keep late results
                // from touching a destroyed page's views.
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        // Stored before the price query, so refreshPriceTexts, which walks
                        // settingsByPackage keys, can match the price when it arrives.
                        settingsByPackage[settings.getPackageType()] = settings
                    }
                    queryProductPrice(settings)
                    if (counter.incrementAndGet() == validSettings.size) {
                        withContext(Dispatchers.Main) {
                            if (!isDestroyed) {
                                refreshPriceTexts()
                            }
                        }
                    }
                }
            }
            if (validSettings.isEmpty()) {
                showError(R.string.pay_no_package)
            }
            return
        }
        Log.d(TAG, "getSettingByShow failed: $result")
        withContext(Dispatchers.Main) {
            showError(R.string.pay_load_failed)
        }
        VipPayReporter.reportPayQuery("getSettingByShow", false, result.error?.errCode.toString())
    }

    /**
     * contractAble selects the store product type, with -1 when it is absent. A null store answer
     * falls back to buildPriceInfo, which gives null outside debug mode. A found price is stored
     * by package on the main thread and shown. The return value says whether any price was found.
     */
    internal suspend fun queryProductPrice(paySettings: BlueskyPaySettings): Boolean {
        var priceInfo: ProductInfo? = null
        priceInfo = BillingManager.queryProductSuspend(
            paySettings.inappProductId.orEmpty(),
            BillingManager.productTypeName(paySettings.contractAble ?: -1)
        )
        if (priceInfo == null) {
            priceInfo = buildPriceInfo(paySettings)
            Log.d(TAG, "queryProductFromGp cloud failed: productId=${paySettings.inappProductId}, productType=${BillingManager.productTypeName(paySettings.contractAble ?: -1)}")
        }
        val localPrice    = priceInfo?.localPrice.orEmpty()
        VipPayReporter.reportPayQuery("getLocalPrice", priceInfo != null, "",  priceInfo?.productId.orEmpty(), localPrice )
        withContext(Dispatchers.Main) {
            if (!isDestroyed) {
                priceInfo?.let {
                    priceInfoByPackage[paySettings.getPackageType()] = it
                    refreshPriceTexts()
                }
            }
        }
        return priceInfo != null
    }

    /**
     * In debug mode only, builds a USD price from currentPrice with amounts in micros. A
     * currentPrice of 4.99 gives localPrice "$4.99" and localCoinAmount 4990000; a trial product
     * gets amount 0.
     */
    private fun buildPriceInfo(paySettings: BlueskyPaySettings): ProductInfo? {
        if (!DebugConfig.isDebugMode()) {
            return null
        }
        val productInfo = ProductInfo(
            productId = paySettings.inappProductId.orEmpty(),
            productType = BillingManager.productTypeName(paySettings.contractAble ?: -1),
            localPrice = "$${paySettings.currentPrice}",
            localCoinSymbol = "$",
            localCoinName = "USD",
            localCoinAmount = if (paySettings.isTrial()) 0L else (paySettings.currentPrice * 1_000_000.0).toLong(),
            basePlanPrice = null
        )
        // The base plan price repeats the same display price and micro amount.
        productInfo.basePlanPrice = BasePlanPrice(productInfo.localPrice, productInfo.localCoinAmount)
        return productInfo
    }

    /**
     * Sets only this panel's state; callers clear the other panels themselves.
     */
    private fun setPackageSelected(target: DetailPanelBinding, selected: Boolean) {
        target.iconView.isSelected = selected
        target.root.isSelected = selected
        updateTrialText()
    }

    /**
     * trialTime is in seconds: 604800 shows 7 days. No settings yet, or a trialTime of 0 or less,
     * shows the no-trial text.
     */
    private fun updateTrialText() {
        val paySettings = getSelectedSettings()
        val trialTime = paySettings?.androidGooglePay?.trialTime ?: 0L
        if (trialTime > 0) {
            binding.labelText.text = getString(R.string.pay_trial_days, secondsToDays(trialTime))
        } else {
            binding.labelText.text = getString(R.string.pay_no_trial)
        }
    }

    /**
     * Rebuilds the texts of every package that has both settings and a price; a package missing
     * either keeps its old text. Runs after each price arrives and once more after the last one,
     * hiding the loading header each time. Monthly and yearly panels show trial days and
     * getPrice(). The lifetime panel shows localPrice and hides its status line. Weekly has no
     * panel.
     */
    fun refreshPriceTexts() {
        hideProgress()
        updateTrialText()
        settingsByPackage.keys.forEach { packageType ->
            val paySettings = settingsByPackage[packageType] ?: return@forEach
            val priceInfo = priceInfoByPackage[packageType] ?: return@forEach
            when (packageType) {
                PackageType.Monthly -> {
                    val trialDays = paySettings.androidGooglePay?.trialTime?.let { secondsToDays(it) } ?: 0L
                    binding.favoriteButtons.hintView.text = getString(R.string.pay_monthly_trial, trialDays.toString())
                    binding.favoriteButtons.statusView.text = getString(R.string.pay_monthly_price, priceInfo.getPrice())
                    binding.favoriteButtons.statusView.visibility = View.VISIBLE
                }
                PackageType.Yearly -> {
                    val trialDays = paySettings.androidGooglePay?.trialTime?.let { secondsToDays(it) } ?: 0L
                    binding.downloadButtons.hintView.text = getString(R.string.pay_yearly_trial, trialDays.toString())
                    binding.downloadButtons.statusView.text = getString(R.string.pay_yearly_price, priceInfo.getPrice())
                    binding.downloadButtons.statusView.visibility = View.VISIBLE
                }
                PackageType.Lifetime -> {
                    binding.shareButtons.hintView.text = getString(R.string.pay_lifetime_price, priceInfo.localPrice)
                    binding.shareButtons.statusView.visibility = View.GONE
                }
                PackageType.Weekly -> {}
            }
        }
    }

    private fun getSelectedSettings(): BlueskyPaySettings? = settingsByPackage[selectedPackage]
    private fun getSelectedPriceInfo(): ProductInfo? = priceInfoByPackage[selectedPackage]


    private fun setupLinks() {
        binding.authorText.paint.isUnderlineText = true
        binding.sizeText.paint.isUnderlineText = true
        binding.authorText.setOnClickListener {
            AnalyticsTracker.openPrivacyPolicy(this)
        }
        binding.sizeText.setOnClickListener {
            AnalyticsTracker.openUserAgreement(this)
        }
    }

    /**
     * Each image shows a placeholder, then loads with corners sized by slide_image_size. A spacer
     * 10dp wide and 10px tall goes before every item except the first, since childCount is 0 then.
     * Any running scroll is cancelled and the row returns to the start. Auto-scroll needs 5 or
     * more images and waits for the row's next layout so its width is known.
     */
    private fun populateSlideImages() {
        binding.galleryScroll.isHorizontalScrollBarEnabled = false
        binding.detailsSection.removeAllViews()
        slideImages.forEach { url ->
            val itemBinding = ImageTextItemBinding2.inflate(
                layoutInflater,
                binding.detailsSection,
                false
            )
            val placeholder = R.drawable.slide_placeholder
            itemBinding.icon.setImageResource(placeholder)
            itemBinding.badge.setImageResource(placeholder)
            ImageLoader.loadWithCorners(
                url,
                itemBinding.icon,
                placeholder,
                placeholder,
                itemBinding.root.context.resources.getDimensionPixelOffset(
                    R.dimen.slide_image_size
                )
            )
            if (binding.detailsSection.childCount > 0) {
                binding.detailsSection.addView(View(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10f,
                            resources.displayMetrics
                        ).toInt(),
                        10
                    )
                })
            }
            binding.detailsSection.addView(itemBinding.root)
        }
        slideHandler.cancelAll()
        binding.galleryScroll.scrollTo(0, 0)
        if (slideImages.size < 5) {
            return
        }
        binding.detailsSection.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                binding.detailsSection.removeOnLayoutChangeListener(this)
                startSlideAnimation()
            }
        })
    }

    /**
     * maxScroll is the content width minus the visible width: content 1500px in a 1080px viewport
     * gives 420. Nothing is scheduled when the content fits. Otherwise AutoScrollTask runs every
     * 25 ms with a 2dp step.
     */
    private fun startSlideAnimation() {
        val viewport = binding.galleryScroll.width
        val maxScroll = (binding.detailsSection.width - viewport).coerceAtLeast(0)
        if (maxScroll == 0) {
            return
        }
        val pixelPerTick = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            resources.displayMetrics
        ).toInt()
        slideHandler.scheduleRepeating(
            AutoScrollTask(
                step = pixelPerTick,
                maxScroll = maxScroll,
                activity = this
            ),
            25L
        )
    }

    /**
     * Suggests the package one step longer than the owned one with the largest addTime: Monthly
     * becomes Yearly, Yearly becomes Lifetime, Weekly becomes Monthly, and Lifetime stays. A
     * failed fetch or no owned package gives Monthly.
     */
    private suspend fun pickDefaultPackage(): PackageType {
        val settings = fetchActivePaySettings()
        if (settings == null) {
            return PackageType.Monthly
        }
        val longestSettings = pickLatestSettings(settings)
        if (longestSettings == null) {
            return PackageType.Monthly
        }
        return when (longestSettings.getPackageType()) {
            PackageType.Monthly -> PackageType.Yearly
            PackageType.Yearly -> PackageType.Lifetime
            PackageType.Lifetime -> PackageType.Lifetime
            PackageType.Weekly -> PackageType.Monthly
        }
    }

    /**
     * Ignores re-entry, needs settings for the selected package, shows a loading dialog, then lets
     * canPurchase veto. Only finishTask dismisses the dialog and clears isPurchasing, so every
     * exit after the flag is set must run it. On the purchase path, PurchaseResultCallback
     * receives it.
     */
    internal suspend fun doPurchase() {
        if (isPurchasing) return
        val paySettings = getSelectedSettings()
        if (paySettings == null) {
            Log.d(TAG, "doPurchase: paySettings is null, selectedPackage = $selectedPackage")
            return
        }
        isPurchasing = true
        val loadingController = LoadingController()
        loadingController.showDialog()
        val finishTask = Runnable {
            loadingController.dismissDialog()
            isPurchasing = false
        }
        try {
            if (!canPurchase()) {
                finishTask.run()
                Log.d(TAG, "doPurchase: canPurchase is false, selectedPackage = $selectedPackage")
                return
            }
        } catch (e: Exception) {
            VipPayReporter.reportPayResult(guideSource.name, paySettings.productId,  2, error2 = e.message ?: "")
            finishTask.run()
            return
        }
        val settingsInfo = getSelectedPriceInfo()
        // status holds the price in whole units, truncated: 4990000 micros gives 4.99, then 4. It
        // is 0 when no price has loaded.
        val req = ProductRequest(from = guideSource.name, productId = paySettings.inappProductId.orEmpty()).apply {
            status = microsToAmount(settingsInfo?.localCoinAmount ?: 0L).toInt()
            retryCount = sourceDetailId
        }
        val productId = paySettings.productId
        val type = BillingManager.productTypeName(paySettings.contractAble ?: -1)
        // The price, then the subscription-change type and proration mode from the Google Pay
        // settings, each empty when absent.
        val paymentPurchaseArgs = PaymentPurchaseArgs(req.status, "", "", paySettings.androidGooglePay?.offerSubscriptionChangeType ?: "", paySettings.androidGooglePay?.offerSkuProrationMode ?: "", "")
        val listener = PurchaseResultCallback(this, productId, settingsInfo, finishTask)
        BillingManager.startPurchase(type, productId, paymentPurchaseArgs, req, listener, loadingController)
    }

    /**
     * Late results can arrive after destruction, so this returns early then. The retry button
     * hides the error and reloads the settings.
     */
    fun showError(errorResId: Int) {
        if (isDestroyed) return

        hideProgress()
        binding.bottomContainer.visibility = View.VISIBLE
        binding.previewPanel.root.showError()
        binding.previewPanel.root.setRetryClickListener {
            hideError()
            lifecycleScope.launch { loadPaySettingsByShow() }
        }
    }

    private fun hideError() {
        if (isDestroyed) return

        binding.also {
            it.bottomContainer.visibility = View.GONE
            it.previewPanel.root.showNormal()
        }
    }

    /**
     * Compares the selection with the owned package that has the largest addTime. No selection or
     * a failed owned query refuses; no owned package allows. The same package type is refused. So
     * is one that isShorter than the owned one, with a toast for an owned monthly or lifetime plan
     * and a generic toast otherwise.
     */
    private suspend fun canPurchase(): Boolean {
        val selectedSettings = getSelectedSettings() ?: return false
        val ownedSettings = BillingManager.getActivePaySettings() ?: return false
        val longestPackage = pickLatestSettings(ownedSettings) ?: return true
        val type = selectedSettings.getPackageType()
        if (type == longestPackage.getPackageType()) {
            ToastUtils.showToastRes(R.string.pay_cannot_purchase)
            return false
        }
        if (selectedSettings.isShorter(longestPackage)) {
            when (longestPackage.getPackageType()) {
                PackageType.Monthly -> {
                    ToastUtils.showToastRes(R.string.pay_owned_monthly)
                }
                PackageType.Lifetime -> {
                    ToastUtils.showToastRes(R.string.pay_owned_lifetime)
                }
                else -> {
                    ToastUtils.showToastRes(R.string.pay_cannot_purchase)
                    Log.e(
                        TAG,
                        "canPurchase: unknown version longestPackageId=${longestPackage.inappProductId}"
                    )
                }
            }
            return false
        }

        return true
    }

    /**
     * A setting is kept when its product id is listed and it is Lifetime or a trial: a monthly
     * entry without a trial is dropped, while a lifetime entry is kept either way.
     */
    private fun filterPaySettings(paySettings: List<BlueskyPaySettings>): List<BlueskyPaySettings> {
        val result = mutableListOf<BlueskyPaySettings>()
        for (settings in paySettings) {
            if (!productIds.contains(settings.inappProductId) || (settings.getPackageType() != PackageType.Lifetime && !settings.isTrial())) {
                Log.d(TAG, "filterPaySetting: ${settings.inappProductId} is unuseful")
                continue
            }
            result.add(settings)
        }
        Log.d(TAG, "filterPaySetting: ${result.size}")
        return result
    }

    /**
     * A failure returns null and leaves the cache unset, so the next call asks again; a success
     * without a list caches an empty list.
     */
    private suspend fun fetchActivePaySettings(useCache: Boolean = true): List<BlueskyPaySettings>? {
        val cached = paySettingsCache
        if (cached != null && useCache) {
            return cached
        }
        val response = BillingManager.fetchActiveSettings()
        if (response.isSuccess) {
            val fetched = (response.response as BlueskyActivePaySettingsResp?)?.paySettings ?: emptyList()
            paySettingsCache = fetched
            return fetched
        }
        LogUtils.logInfo(TAG, "Purchase Failed: Can't query active packages")
        return null
    }

    /**
     * The largest addTime wins and a missing addTime counts as 0; the result is null only for an
     * empty list.
     */
    private fun pickLatestSettings(paySettings: List<BlueskyPaySettings>): BlueskyPaySettings? {
        return paySettings.maxByOrNull { it.androidGooglePay?.addTime ?: 0L }
    }

    /**
     * Opens finishIntent, if the opener gave one, before this page finishes.
     */
    private fun finishWithResult() {
        val intent = this.finishIntent
        if (intent != null) {
            startActivity(intent)
        }
        finish()
    }

    /**
     * With 3 or more URLs, the first two are appended again: [a,b,c] becomes [a,b,c,a,b]. So 3
     * images already reach the 5 that auto-scroll needs.
     */
    private fun loadSlideImages() {
        lifecycleScope.launch {
            val images: List<String> = WallpaperPreviewViewModel().refreshPreviewCache()
            slideImages = if (images.size >= 3) {
                images.toMutableList().apply {
                    addAll(images.subList(0, 2))
                }
            } else {
                images
            }
            populateSlideImages()
        }
    }

    private fun animateBuyButton() {
        binding.previewContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pay_button_anim))
    }

    /**
     * Plain, purchase and restore successes all count.
     */
    fun isPurchaseSuccess(status: PurchaseStatus): Boolean {
        return status in arrayOf(PurchaseStatus.Succeed, PurchaseStatus.SucceedPurchase, PurchaseStatus.SucceedRestore)
    }

    /**
     * Reads the extras written by launch, using the typed getters on SDK 33 and up; a missing
     * source becomes UserClick. If a read throws, the fields not yet read keep their defaults.
     * Then the page is marked shown in LocalKV: PayUnlock under its own key, any other source
     * under the Guide key that canShowPayment checks.
     */
    private fun readIntentExtras() {
        try {
            val from = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("source", Cmd.GuidePaymentFrom::class.java)
            } else {
                intent.getSerializableExtra("source")
            } ?: Cmd.GuidePaymentFrom.UserClick

            guideSource = from as Cmd.GuidePaymentFrom
            sourceDetailId = intent.getStringExtra("source_detail_id")?.toInt() ?: 0
            wallpaperId = intent.getIntExtra("wallpaper_id", -1)
            finishIntent = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra("finish_intent", Intent::class.java)
            } else {
                intent.getParcelableExtra("finish_intent")
            }

        } catch (e: Exception) {
        }
        GlobalScope.launch {
            if (guideSource == Cmd.GuidePaymentFrom.PayUnlock) {
                LocalKV.putInt(guideSource.cacheKey, 1)
            } else {
                LocalKV.putInt(Cmd.GuidePaymentFrom.Guide.cacheKey, 1)
            }
        }
    }

    private fun hideProgress() {
        if (isDestroyed) return

        binding.headerContainer.visibility = View.GONE
    }

    private fun showProgress() {
        binding.headerContainer.visibility = View.VISIBLE
    }

    /**
     * Divides by 86400 and truncates: 259200 gives 3, and 100000 gives 1.
     */
    private fun secondsToDays(seconds: Long): Long {
        return seconds / 24 / 60 / 60
    }

    /**
     * Store amounts are in micros: 2990000 gives 2.99.
     */
    private fun microsToAmount(micros: Long): Double {
        return micros.toDouble() / 1000000.0
    }

}
