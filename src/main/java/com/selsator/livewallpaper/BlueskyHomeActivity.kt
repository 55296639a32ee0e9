/*
 * Hosts the app's home screen: a bottom navigation bar and a top header switch between five lazily
 * created tab fragments that are kept in one frame and only hidden or shown. Incoming intents (in
 * onCreate and onNewIntent) are read into fromType and fromExtra first, then used to pick the tab
 * and to route preview, weather or widget actions. A paid-guide tip at the bottom is shown or
 * hidden from two LiveData flags in the view model, a process-wide dismiss flag and the user's VIP
 * state. Banner, native and interstitial ads plus several background refreshes are started on
 * fixed delays after creation.
 */
package com.selsator.livewallpaper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.home.content.EvviNiaFragment2
import app.home.widget.CategoryPagerFragment
import app.live.ui.LiveHomeFragment
import app.theme.list.ThemePagerFragment
import app.viewmodel.ContentListener
import app.viewmodel.LiveWallpaperViewModel
import payment.BillingManager
import app.wallpaper.ui.BaseActivity
import app.widget.store.WidgetDataManager
import app.widget2.PendingWidgetManager
import app.network.NetworkMonitor
import app.stats.ImageStatsHelper
import app.stats.UseTimesStats
import app.lanrino.WallpaperRecommendManager
import app.databinding.MainActivityBinding
import ads.cache.AdManager
import ads.cache.NativeAdListBuilder
import com.android.facebook.ads.AdsSdkHelper
import com.selsator.livewallpaper.adsdk.model.BannerAdObject
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.icon.IconThemeListFragment
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.permission.PermissionRequester
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.theme.preview.BlueskyThemePreviewActivity
import com.selsator.livewallpaper.component.weather.WeatherDetailActivity
import com.selsator.livewallpaper.component.widget.data.WidgetPopSource
import com.selsator.livewallpaper.component.widget.edit.WidgetEditActivity
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.utils.WallpaperUriHandler
import com.selsator.livewallpaper.widget.service.BlueskyWidgetService
import com.tool.commonlib.utils.GsonUtils
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import belralia.TabBarController
import valrovio.MainPageEvents
import valrovio.PopEvents
import widget.recommend.WallpaperRecommendController

open class BlueskyHomeActivity : BaseActivity(), ContentListener,
    WaAccountManager.Listener {

    /**
     * Inflated on first use; onCreate passes its root to setContentView before any other view
     * access.
     */
    private val mViewBinding by lazy { MainActivityBinding.inflate(layoutInflater) }
    /**
     * True until the end of the first onResume; it gates the first-run permission check and stops
     * showTabFragment from reporting a tab show that onResume will report anyway.
     */
    private var firstLaunch = true
    private var tabData: Serializable? = null
    /**
     * Source code of the current launch, taken from "extra_from" (Extra when absent); onPause and
     * onStop reset it to Null, so only the first resume after a splash launch reports as a splash
     * entry.
     */
    private var fromType = Cmd.MainActivityFrom.Null.value
    private var fromExtra: String? = null
    private var currentFragment: Fragment? = null
    private val guideController by lazy { WallpaperRecommendController(this) }
    private var bannerAd: BannerAdObject? = null
    /**
     * Remembers whichever wallpaper tab (Live or Static) was shown last, so tapping the wallpaper
     * nav item returns to it.
     */
    private var currentTab: Cmd.TabName = Cmd.TabName.Live

    /** Opened by the loading screen right after the new-user guide (its "first_guide_flag" extra). */
    val checkIsWelcomeBack: Boolean
        get() = intent?.getBooleanExtra("first_guide_flag", false) == true

    companion object {
        @JvmField
        val TAG = BlueskyHomeActivity::class.java.simpleName

        /**
         * Static and shared by every instance; once the user closes the tip it stays false for the
         * rest of the process.
         */
        @JvmField
        var mPlayGuideTipCanShow: Boolean = true

        /**
         * The tab is passed by its tabName string and read back by resolveTabName.
         */
        fun launch(context: Context, tabName: Cmd.TabName, data: Serializable?) {
            val intent = Intent(context, BlueskyHomeActivity::class.java).apply {
                putExtra("extra_main_page_tab_name", tabName.tabName)
                putExtra("extra_tab_data", data)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Runs the enter or exit animation only when the visibility really changes, so repeated flag
     * emissions do not replay it; when the tip has been dismissed it hides at once without
     * animating.
     */
    private fun updatePayGuideAnim() {
        if (!mPlayGuideTipCanShow) {
            mViewBinding.scrollBlockInfo.visibility = View.GONE
            return
        }
        val show = shouldShowPayGuide()
        val newVisibility = if (show) View.VISIBLE else View.GONE
        if (newVisibility != mViewBinding.scrollBlockInfo.visibility) {
            mViewBinding.scrollBlockInfo.visibility = newVisibility
            mViewBinding.scrollBlockInfo.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    if (show) com.selsator.livewallpaper.R.anim.anim_bottom_tip_enter else com.selsator.livewallpaper.R.anim.anim_bottom_tip_exit,
                )
            )
            "updatePayGuideStateAnim show=$show"
        }
    }

    /**
     * Same decision as updatePayGuideAnim but applied instantly, used on resume and on account
     * changes.
     */
    private fun updatePayGuide() {
        val show = shouldShowPayGuide()
        mViewBinding.scrollBlockInfo.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The adaptive banner size is taken from the frame's width, so loading waits for a layout pass
     * with a non-zero width; mInitialized makes the ad build at most once per listener.
     */
    private fun loadBannerAd() {
        val bannerFrame = mViewBinding.blurMask
        bannerFrame.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var mInitialized = false
            override fun onGlobalLayout() {
                if (bannerFrame.width <= 0) {
                    return
                }
                if (mInitialized) return
                mInitialized = true
                // Built 100 ms later and skipped if the activity is no longer alive by then; the
                // width in pixels is converted to dp for the ad size.
                ThreadUtils.postToMainDelayed(100L) {
                    if (!isAlive()) return@postToMainDelayed
                    bannerAd = AdManager.buildBannerAd(
                        this@BlueskyHomeActivity, "banner_home",
                        "main_ui_banner_load_show_scene",
                        "banner_home",
                        bannerFrame, FrameLayout.LayoutParams(
                            bannerFrame.width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
                        ), BannerAdObject.AdSize(
                            DensityUtils.pxToDp(bannerFrame.width.toFloat()),
                            BannerAdObject.AdSize.AdSizeType.PortraitAnchoredAdaptiveBannerAdSize
                        )
                    )
                }
            }

        })
    }

    /**
     * Scoped to this activity, so it survives configuration changes along with currentTab and the
     * flags.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[LiveWallpaperViewModel::class.java]
    }

    // 各个Tab Fragment
    private val liveFragment by lazy {
        // The live tab reports content events back to this activity through ContentListener.
        LiveHomeFragment().apply {
            setContentListener(this@BlueskyHomeActivity)
        }
    }

    private val staticFragment by lazy {
        EvviNiaFragment2().apply { setChangeListener(this@BlueskyHomeActivity) }
    }

    private val themeFragment by lazy { ThemePagerFragment() }
    private val iconFragment by lazy { IconThemeListFragment() }
    private val widgetFragment by lazy { CategoryPagerFragment() }

    /**
     * A splash launch reports type 1 with the enum constant's name and the extra source; every
     * other case reports type 2 with the tab's tabName string.
     */
    private fun reportTabShow() {
        if (fromType == Cmd.MainActivityFrom.Splash.value) {
            MainPageEvents.reportMainPageShow(
                1,
                viewModel.currentTab.name, fromExtra ?: ""
            )
        } else {
            MainPageEvents.reportMainPageShow(2, viewModel.currentTab.tabName)
        }
    }

    /**
     * Each fragment is created once and reused, so a tab keeps its state while hidden.
     */
    private fun getTabFragment(tab: Cmd.TabName): Fragment = when (tab) {
        Cmd.TabName.Live -> liveFragment
        Cmd.TabName.Static -> staticFragment
        Cmd.TabName.Theme -> themeFragment
        Cmd.TabName.Icon -> iconFragment
        Cmd.TabName.Widget -> widgetFragment
    }

    /**
     * 初始化底部导航栏
     */
    private fun initNavigation() {
        // A null tint list leaves the menu icons in their own colours.
        mViewBinding.bottomNavigation.apply {
            itemIconTintList = null
            // Any item other than widget, icon or theme maps to currentTab; returning true lets
            // the item show as selected.
            setOnItemSelectedListener { item ->
                val tab = when (item.itemId) {
                    R.id.navigation_widget -> Cmd.TabName.Widget
                    R.id.navigation_icon -> Cmd.TabName.Icon
                    R.id.navigation_theme -> Cmd.TabName.Theme
                    else -> currentTab
                }
                showTabFragment(tab)
                // Enabled only on Live, Static and Theme, which hides the pay guide on the Widget
                // and Icon tabs through the observers set up in initVipGuideTip.
                viewModel.enabledFlag.postValue(
                    listOf(
                        Cmd.TabName.Live, Cmd.TabName.Static, Cmd.TabName.Theme
                    ).contains(tab)
                )
                true
            }
            initVipGuideTip()
        }
    }

    private fun initAfterLayout() {
        loadBannerAd()
        postMainUiReady()
    }

    private val topHeader by lazy { TabBarController(this, mViewBinding.includedSwitcher) }

    private fun clearFragmentsOnLaunch() {
        // 清理旧Fragment
        removeAllFragments()
    }

    private fun isFromExtraOrSplash(): Boolean {
        return fromType == Cmd.MainActivityFrom.Extra.value || fromType == Cmd.MainActivityFrom.Splash.value
    }

    /**
     * Setting selectedItemId fires the nav listener, which may show currentTab for the wallpaper
     * item; the explicit showTabFragment afterwards still switches between Live and Static when
     * the nav item is unchanged or was mapped to the other one.
     */
    fun selectTab(tableName: Cmd.TabName) {
        val nav = mViewBinding.bottomNavigation
        val targetItemId = when (tableName) {
            Cmd.TabName.Widget -> R.id.navigation_widget
            Cmd.TabName.Icon -> R.id.navigation_icon
            Cmd.TabName.Theme -> R.id.navigation_theme
            else -> R.id.navigation_wallpaper
        }
        if (nav.selectedItemId != targetItemId) {
            nav.selectedItemId = targetItemId
        }
        showTabFragment(tableName)
        ImageStatsHelper.buildPicParams(ImageStatsHelper.tabIndex(tableName), 1, 0)
    }

    /**
     * 清理所有Fragment
     */
    private fun removeAllFragments() {
        // Run in onCreate before any tab is added, so fragments the FragmentManager restored after
        // recreation are dropped and the lazily created instances are the only ones in the frame.
        if (supportFragmentManager.fragments.isEmpty()) {
            return
        }
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.forEach { fragment ->
                remove(fragment)
            }
        }.commitAllowingStateLoss()
    }

    /**
     * Returns true when the intent was consumed; a pending widget intent is checked before any
     * "extra_action" value.
     */
    private fun handleIntentAction(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        if (PendingWidgetManager.handlePendingIntent(this, intent, ::openWidgetEditPage)) {
            return true
        }
        when (Cmd.Action.fromActionName(intent.getStringExtra("extra_action"))) {
            Cmd.Action.PreviewOpenTheme -> {
                // Without a preview id the action is treated as not handled.
                val wallpaperName = intent.getStringExtra("extra_preview_id") ?: return false
                BlueskyThemePreviewActivity.start(
                    this, 0,
                    arrayListOf(BlueskyDetail.createDefault(wallpaperName.toInt()))
                )
                return true
            }

            Cmd.Action.PreviewLiveWallpaper -> {
                val wallpaperId = intent.getStringExtra("extra_preview_id")
                // When no URI can be built, the case falls through to the final false.
                val uri = WallpaperUriHandler.uriForWid(wallpaperId, 3)
                if (uri != null) {
                    // The click is reported with the scene derived from fromExtra, then the same
                    // scene is passed to the URI handler.
                    val scene = if (fromExtra == Cmd.FromEx.NotifyBar.value) "notify_bar" else "notify"
                    val scenCode = UseTimesStats.sceneToCode(scene)
                    WsWallpaperClickReport.reportClick(
                        1,
                        16,
                        "", 0,
                        contentId = wallpaperId?.toInt() ?: 0,
                        fromApp = scenCode
                    )
                    WallpaperUriHandler.handleUri(uri, scene)
                    return true
                }
            }

            Cmd.Action.OpenWeatherDetail -> {
                WeatherDetailActivity.launch(this, "102")
                return true
            }

            Cmd.Action.PreviewEvviNia -> {
                val wallpaperId = intent.getStringExtra("extra_preview_id")
                val uri = WallpaperUriHandler.uriForWid(wallpaperId, 4)
                if (uri != null) {
                    WallpaperUriHandler.handleUri(uri)
                    return true
                }
            }

            Cmd.Action.Preview3dWallpaper -> {
                val wallpaperId = intent.getStringExtra("extra_preview_id")
                // Unlike the other preview cases, this one reports the intent as handled even when
                // no URI is built.
                val uri = WallpaperUriHandler.uriForWid(wallpaperId, 100)
                if (uri != null) {
                    WallpaperUriHandler.handleUri(uri)
                }
                return true
            }

            else -> {}
        }
        return false
    }

    override fun onVisibilityChanged(hidden: Boolean) {}

    /**
     * If the tip was already dismissed, no account listener or observers are registered at all;
     * the listener added here is removed in onDestroy.
     */
    private fun initVipGuideTip() {
        "initVipGuideTip mPlayGuideTipCanShow=$mPlayGuideTipCanShow"
        if (!mPlayGuideTipCanShow) {
            return
        }
        WaAccountManager.addListener(this)
        mViewBinding.scrollBlockInfo.setOnClickListener {
            BlueSkyPaymentActivity.launch(
                this, Cmd.GuidePaymentFrom.HomeTipGuide
            )
            PopEvents.reportPop(3, 0, 3)
        }

        // Dismissing sets the shared flag, so the tip stays hidden in every instance until the
        // process restarts.
        mViewBinding.firstIcon.setOnClickListener {
            mPlayGuideTipCanShow = false
            updatePayGuideAnim()
            PopEvents.reportPop(3, 0, 4)
        }
        // Either flag changing re-evaluates the tip through shouldShowPayGuide.
        viewModel.visibleFlag.observe(this) {
            updatePayGuideAnim()
        }

        viewModel.enabledFlag.observe(this) {
            updatePayGuideAnim()
        }
    }

    /**
     * Back handling is deferred to a coroutine: the first-exit guide wins, then the exit
     * recommendation dialog, and only when neither is shown does the default back behaviour run.
     */
    override fun onBackPressed() {
        lifecycleScope.launch {
            if (guideController.checkAndShow(WidgetPopSource.FIRST_EXIT_APP)) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // 推荐弹窗已显示，不处理返回键
                if (WallpaperRecommendManager.showExitDialog(this@BlueskyHomeActivity)) {
                    return@withContext
                }
                super.onBackPressed()
            }
        }
    }

    /**
     * Extras are read before switchTab and handleIntentAction because both depend on fromType and
     * fromExtra; old fragments are cleared before navigation is set up and any tab is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mViewBinding.root)
        NetworkMonitor.getInstance().init(this)
        readIntentExtras(intent)
        // 清理旧Fragment
        clearFragmentsOnLaunch()
        initNavigation()
        switchTab(intent, savedInstanceState)
        initAfterLayout()
        // Widget服务和登录状态
        initWidgetServiceAndLogin()
        handleIntentAction(intent)
    }

    /**
     * Undoes the registrations made during creation: network monitor, account listener, header
     * hint and the banner's listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        NetworkMonitor.getInstance().release()
        NativeAdListBuilder.clearAdCache()
        bannerAd?.clearListeners()
        bannerAd = null
        guideController.registerDismissCallback()
        WallpaperRecommendManager.dismissDialog()
        WaAccountManager.removeListener(this)
        topHeader.stopHint()
    }

    /**
     * A new intent resolves its tab from the intent only; when no action consumed it and the
     * source is Extra, the permission check runs with an empty callback.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        "onNewIntent intent=$intent"
        readIntentExtras(intent)
        switchTab(intent)
        val hasAction = handleIntentAction(intent)
        if (!hasAction && fromType == Cmd.MainActivityFrom.Extra.value) {
            PermissionRequester.launchPermissionCheck(this, false) {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        fromType = Cmd.MainActivityFrom.Null.value
    }

    /**
     * On the first resume the permission check runs, and its callback shows the first-enter guide
     * only for a splash launch and only while the activity is still resumed; since onPause resets
     * fromType, a callback arriving after a pause skips the guide.
     */
    override fun onResume() {
        AdsSdkHelper.Mod(this)
        super.onResume()
        UseTimesStats.updateFromApp(!firstLaunch)
        if (firstLaunch) {
            lifecycleScope.launch {
                PermissionRequester.launchPermissionCheck(this@BlueskyHomeActivity, false) {
                    if (fromType == Cmd.MainActivityFrom.Splash.value) {
                        ThreadUtils.backgroundScope.launch {
                            if (!isResumed()) {
                                return@launch
                            }
                            guideController.checkAndShow(WidgetPopSource.FIRST_ENTER_HOME)
                        }
                    }
                }
            }
            // Cleared right after the coroutine is launched, so later tab switches report their
            // own shows.
            firstLaunch = false
        }
        BillingManager.registerPurchaseListener()
        updatePayGuide()
        reportTabShow()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by resolveTabName when the activity is recreated.
        outState.putString("extra_main_page_tab_name", viewModel.currentTab.tabName)
    }

    override fun onStop() {
        super.onStop()
        fromType = Cmd.MainActivityFrom.Null.value
    }

    /**
     * Returns early when the target is already shown, which also absorbs the duplicate call from
     * selectTab and the nav listener.
     */
    private fun showTabFragment(tab: Cmd.TabName) {
        val target = getTabFragment(tab)
        val current = currentFragment
        if (current == target) {
            return
        }

        when (tab) {
            Cmd.TabName.Live, Cmd.TabName.Static -> {
                currentTab = tab
            }

            else -> {}
        }
        // Set with value, so this must run on the main thread.
        viewModel.currentSelectTableName.value = tab
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let { currentFragment ->
            transaction.hide(currentFragment)
        }
        currentFragment = target
        // Each fragment is added to the frame once; later switches only hide the old one and show
        // the target, keeping their views.
        if (!target.isAdded) {
            transaction.add(mViewBinding.previewFrame.id, target)
        }
        transaction.show(target).commitAllowingStateLoss()
        topHeader.selectTab(tab)
        if (!firstLaunch) {
            reportTabShow()
        }
    }

    /**
     * 从Intent中读取要打开的Tab
     */
    private fun switchTab(intent: Intent?, savedInstanceState: Bundle? = null) {
        // Nothing changes when no tab name can be resolved.
        lifecycleScope.launch {
            val tab = resolveTabName(intent, savedInstanceState) ?: return@launch
            selectTab(tab)
        }
    }

    /**
     * Native ads start 100 ms after creation and interstitials about 1.1 s after; both are
     * cancelled with lifecycleScope if the activity is destroyed first.
     */
    private fun postMainUiReady() {
        lifecycleScope.launch {
            delay(100)
            AdManager.loadNativeAd(
                this@BlueskyHomeActivity, "on_main_ui_create", 2
            )
            delay(1000)
            AdManager.loadInterAd(
                this@BlueskyHomeActivity, "on_main_ui_create"
            )
        }
    }

    /**
     * Returns silently when no data is stored for the id or the JSON does not parse to a map; the
     * stored map gets "local_widget_id" added and is passed as a one-item list.
     */
    private fun openWidgetEditPage(localWidgetId: String, data: Map<String, Any>) {
        val storedJson = WidgetDataManager.loadData(localWidgetId) ?: return
        val storedData = GsonUtils.fromJsonClass(storedJson, Map::class.java)
            as? MutableMap<String, Any> ?: return

// 在 map 的基础上添加/修改键值对
        storedData["local_widget_id"] = localWidgetId

// 将 map 包装成 list 用于启动 activity
        val list = listOf(storedData.toMap())

        WidgetEditActivity.start(
            this, list, null, 0
        )
    }

    /**
     * A null intent leaves the previous values in place.
     */
    private fun readIntentExtras(intent: Intent?) {
        if (intent == null) {
            return
        }
        tabData = intent.getSerializableExtra("extra_tab_data")
        fromType = intent.getIntExtra("extra_from", Cmd.MainActivityFrom.Extra.value)
        fromExtra = intent.getStringExtra("extra_from_ex")
    }

    /**
     * The widget service, account refresh and product prefetch run in the background scope at 4 s
     * and 5 s with the application context, so they are not cancelled with the activity; the
     * recommendation preload at 5 s is tied to lifecycleScope.
     */
    private fun initWidgetServiceAndLogin() {
        val appContext = applicationContext

        ThreadUtils.backgroundScope.launch {
            delay(4000)
            // 启动Widget服务
            BlueskyWidgetService.startServiceIfWidgetsExist(appContext)
            // 刷新用户信息
            WaAccountManager.refreshUserInfo()
            // 预加载产品信息
            delay(1000)
            BillingManager.prefetchContractProducts()
        }
        lifecycleScope.launch {
            delay(5000)
            // 预加载推荐壁纸
            WallpaperRecommendManager.loadWallpapers()
        }
        topHeader.scheduleHint()
    }

    /**
     * A flag that is null counts as false, so the tip stays hidden until both flags have been set
     * to true.
     */
    private fun shouldShowPayGuide() =
        (viewModel.visibleFlag.value == true) && (viewModel.enabledFlag.value == true) && mPlayGuideTipCanShow && !WaAccountManager.isVip()

    /**
     * The view update is launched through lifecycleScope so it runs on the main dispatcher.
     */
    override fun onUserInfoChanged() {
        if (!isAlive()) {
            return
        }
        lifecycleScope.launch {
            updatePayGuide()
        }
    }

    /**
     * A null intent gives no tab even with saved state; on recreation the saved tab name takes
     * priority over the one in the intent.
     */
    private fun resolveTabName(intent: Intent?, savedInstanceState: Bundle?): Cmd.TabName? {
        return if (intent == null) null else if (savedInstanceState != null) {
            // 如果是恢复操作，优先从 Bundle 读取
            Cmd.TabName.fromTabName(savedInstanceState.getString("extra_main_page_tab_name"))
        } else {
            // 如果是新启动或 onNewIntent，则从 Intent 读取
            Cmd.TabName.fromTabName(intent.getStringExtra("extra_main_page_tab_name"))
        }
    }
}
