/*
 * Watches every activity's lifecycle to tell when the app as a whole becomes visible or hidden,
 * and saves that state to LocalKV. It also decides whether a return from the background should
 * start the splash flow, and whether coming back to the home activity from a preview screen shows
 * an interstitial ad. createdActivities holds the live activities under its own lock, and
 * startedActivities holds the visible ones. When the visible count goes from 0 to 1,
 * onFirstActivityVisible runs; when it goes back to 0, the exit time is stored and the background
 * state is written. lastResumedClassName is written on pause, so when the next activity starts it
 * names the screen the user just left.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import app.ads.AdError2
import app.ads.AdListener2

import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.application.MainApplication
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity
import com.selsator.livewallpaper.component.newer.BlueskyNewerGuideActivity
import com.selsator.livewallpaper.component.permission.BlueskyPermissionActivity
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.theme.preview.BlueskyThemePreviewActivity
import com.selsator.livewallpaper.component.widget.data.WidgetPopSource
import com.selsator.livewallpaper.plugin.page.BlueskyWallpaperSystemActivity
import com.selsator.livewallpaper.utils.ThreadUtils

import preview.PreviewGuide

import valrovio.ActiveReporter

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import wfit.WallpaperPreviewPresenter

import adconfig.AdConfigManager

import ads.cache.AdManager

import ads.AdManager as AdShowTracker

import renrodex.LocalKV

import widget.recommend.WallpaperRecommendController

/**
 * app 可见性监听
 */
class AppLifecycleMonitor private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * 最后显示的 Activity(至少第一个显示的) 退出时间
     */
    private var lastExitTime = 0L
    /**
     * Live activities in creation order, so the first entry is the oldest; every access
     * synchronizes on this list. Entries leave on destroy, on stop while finishing, or when
     * removeFinishedActivities prunes them.
     */
    private val createdActivities = ArrayList<Activity>()
    /**
     * Visible activities, touched only from the lifecycle callbacks without a lock; an empty list
     * means the app is in the background.
     */
    private val startedActivities = ArrayList<Activity>()

    /**
     * Also called right after the splash check when the app becomes visible, so lastExitTime is
     * non-zero after the first visible start; only a process's first start sees 0.
     */
    private fun recordExitTime() {
        lastExitTime = System.currentTimeMillis()
    }

    /**
     * Kept in memory for this process; isAppInForeground reads the saved LocalKV value instead.
     */
    private var foregroundFlag = false

    private val isForeground: Boolean
        get() = foregroundFlag


    /**
     * Created on the first launchBackHomeWidget call.
     */
    private val repository: WallpaperRecommendController by lazy {
        WallpaperRecommendController(MainApplication.getAppContext())
    }

    /**
     * 当前最新进入到前台中的Activity的类名
     */
    private var lastResumedClassName: String = ""

    /**
     * 不需要进入Splash的Activity
     */
    private var blockLoadFrom: String = ""
    /**
     * Set through syncDetailTypeInner; in showBackHomeAd, 4 and 3 select an ad position and any
     * other value shows no ad.
     */
    private var detailType: Int = 0
    /**
     * Holds the class that last triggered the splash, so that class's next first-visible start is
     * skipped once.
     */
    private var avoidSplashClassName = ""

    //startAct: 需要过滤掉权限页面打开的
    private val excludedActivityNames by lazy {
        // A first-visible activity of one of these classes never triggers the splash check.
        setOf(
            BlueskyPermissionActivity::class.java.name,
            BlueskyWallpaperSystemActivity::class.java.name
        )
    }
    private val blockedSplashActivityNames by lazy {
        // If the screen paused just before the app became visible is one of these, no splash is
        // started.
        setOf(
            BlueskyWallpaperSystemActivity::class.java.name,
            BlueskyNewerGuideActivity::class.java.name,
            BlueskyPermissionActivity::class.java.name
        )
    }

    //-- Activity -- START

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(createdActivities) {
            log { "onActivityCreated ---- , $activity" }
            createdActivities.add(activity)
            // A size of 1 means this is the only live activity, which happens at process start or
            // after every earlier activity was removed; the source is read from the
            // "extra_from_ex" extra, with an empty string as fallback.
            if (createdActivities.size == 1) {
                log {
                    "\n<<< FIRST_CREATED"
                }
                ActiveReporter.reportActive(activity.intent.getStringExtra("extra_from_ex") ?: "")
            }
            PreviewGuide.showPreviewTipOnce(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        log { "onActivityDestroyed ---- , $activity" }
        synchronized(createdActivities) {
            // May already have been removed in onActivityStopped; removing an absent element
            // leaves the list unchanged.
            createdActivities.remove(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        log {
            "<<< onActivityPaused : $activity"
        }

        // Prunes finishing activities on each pause, so the list stays current without waiting for
        // destroy.
        removeFinishedActivities()

        // Android pauses the old activity before the new one starts, so the next onActivityStarted
        // sees this as the previous screen.
        lastResumedClassName = activity.javaClass.name
    }

    override fun onActivityResumed(activity: Activity) {
        log {
            "<<< onActivityResumed : $activity"
        }
        // Clears any setBlockLoadFrom value on every resume; onStart comes before onResume, so a
        // block set before a return still reaches checkStartSplash.
        blockLoadFrom = ""
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        log {
            "<<< onActivityStarted : $activity, startedCount=${startedActivities.size}, "
        }
        // Added before the size check, so a size of 1 means this start ended a background period.
        startedActivities.add(activity)

        if (startedActivities.size == 1) {
            onFirstActivityVisible(activity)
        } else {
            // Any later start is in-app navigation, which is where the back-to-home ad can show.
            showBackHomeAd(activity)

            // The avoid marker survives only while a BlueskyLoadingActivity starts on top.
            // Starting the marked class clears it, and so does starting any other non-loading
            // class.
            if (avoidSplashClassName == activity.javaClass.name || activity !is BlueskyLoadingActivity) avoidSplashClassName =
                ""
        }
    }

    //当前页面展示到另一个页面上时
    override fun onActivityStopped(activity: Activity) {
        log {
            "<<< onActivityStopped : $activity"
        }
        // A finishing activity leaves the created list here rather than waiting for
        // onActivityDestroyed.
        if (activity.isFinishing) {
            synchronized(createdActivities) {
                createdActivities.remove(activity)
            }
        }
        startedActivities.remove(activity)
        if (startedActivities.size == 0) {
            log { "不可见 $activity" }
            setForeground(false)

            recordExitTime()
        }
    }

    /**
     * 首个Activity可见
     */
    private fun onFirstActivityVisible(activity: Activity) {
        log { "可见-- $activity" }
        // The splash check must run before recordExitTime, because it reads lastExitTime from the
        // previous stop to see whether this is a first start.
        setForeground(true)

        checkStartSplash(activity)
        recordExitTime()

        val applicationContext = activity.applicationContext
        // After 2000 ms, ForegroundCheckTask writes true again if the app is still visible.
        ThreadUtils.launchDelayed(2000, ForegroundCheckTask(applicationContext))

        blockLoadFrom = ""
    }

    //-- Activity -- END

    private fun setForeground(foreground: Boolean) {
        // The flag changes at once, but the LocalKV write runs on a background thread, so
        // isAppInForeground can lag briefly.
        foregroundFlag = foreground
        ThreadUtils.launchInBackground {
            LocalKV.putBoolean("key_app_is_foreground", foreground)
        }
    }

    /**
     * 2 秒后仍不在前台时，再次写入后台状态
     */
    fun refreshBackgroundStateDelayed() {
        // If the app became visible again within the 2 seconds, the false state is not written
        // again.
        ThreadUtils.backgroundScope.launch {
            delay(2000)
            if (!foregroundFlag) {
                setForeground(false)
            }
        }
    }

    /**
     * 接缝展示广告
     */
    private fun showBackHomeAd(activity: Activity) {
        if (activity !is BlueskyHomeActivity) {
            return
        }
        // Example: leaving BlueskyPreviewActivity with detailType 4 gives
        // "wp_static_detail_back_to_main"; with detailType 1 the value is null, so the method
        // returns and no ad shows.
        val adPos = when (lastResumedClassName) {
            BlueskyPreviewActivity::class.java.name -> {
                when (detailType) {
                    4 -> {
                        "wp_static_detail_back_to_main"
                    }

                    3 -> {
                        "wp_live_detail_back_to_main"
                    }

                    else -> {
                        null
                    }

                }
            }

            BlueskyThemePreviewActivity::class.java.name -> {
                "theme_detail_back_to_main"
            }

            else -> {
                null
            }
        } ?: return

        // Both closing the ad and a failed show lead to the widget popup check, so it runs whether
        // or not an ad was seen.
        val listener = object : AdListener2 {
            override fun onAdLoaded(adObject: AdObject) {
                super.onAdLoaded(adObject)
            }

            override fun onAdShown(adObject: AdObject) {
                super.onAdShown(adObject)
            }

            override fun onAdClosed(adObject: AdObject) {
                super.onAdClosed(adObject)
                launchBackHomeWidget()
            }

            override fun onAdShowFailed(adObject: AdObject?, error: AdError2) {
                super.onAdShowFailed(adObject, error)
                launchBackHomeWidget()
            }
        }
        // Example: switchCount 5 with a cloud count of 3 gives true, and the ad is shown directly.
        // A return from the theme preview is always false and goes through the percentage-based
        // call.
        val showShouldDirectly =
            if (lastResumedClassName == BlueskyPreviewActivity::class.java.name) {
                // 是之前预览进来的
                val switchCount = WallpaperPreviewPresenter.switchWallpaperCount
                val cloudSwitchCount =
                    AdConfigManager.getSwitchWallpaperCountOnNoShowAd()
                log {
                    "SwitchWallpaperCountOnNoShowAd switchCount=$switchCount, " +
                            "cloudCount=$cloudSwitchCount," +
                            "showShouldDirectly=${switchCount >= cloudSwitchCount}"
                }
                switchCount >= cloudSwitchCount
            } else {
                false
            }

        if (showShouldDirectly) {
            AdManager.showInterAd(activity, adPos, listener)
        } else {
            AdManager.showCommonInterAdBySwitchPercent(
                activity,
                adPos,
                "inter_back_home",
                listener
            )
        }
    }

    /**
     * 第一次返回桌面逻辑
     */
    private fun launchBackHomeWidget() {
        // Runs off the main thread in ThreadUtils.backgroundScope.
        ThreadUtils.backgroundScope.launch {
            //尝试弹出
            repository.checkAndShow(WidgetPopSource.FIRST_BACK_HOME)
        }
    }

    /**
     * 如果有被规定的Activity不要进行Splash
     */
    fun setBlockLoadFrom(from: String) {
        // Stops the next splash check as long as no onActivityResumed or first-visible handling
        // has cleared the value first.
        this.blockLoadFrom = from
    }

    /**
     * 是否有其中界面
     */
    private fun hasActivityOfClass(className: String): Boolean {
        // Compares exact class names, so a subclass does not match.
        synchronized(createdActivities) {
            for (activity in createdActivities) {
                if (activity.javaClass.name == className) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Stored until the next return to home reads it in showBackHomeAd.
     */
    fun syncDetailTypeInner(detailType: Int) {
        this.detailType = detailType
    }

    /**
     * 进入Splash
     */
    private fun startSplash(activity: Activity) {
        ThreadUtils.launchInBackground(StartSplashTask(activity)::run)
    }

    private val isPermissionActivityShowing: Boolean
        get() {
            // True while a permission activity is still in the created list, even if it is hidden.
            return hasActivityOfClass(BlueskyPermissionActivity::class.java.name)
        }

    /**
     * 检测广告过滤界面
     */
    private fun checkStartSplash(activity: Activity) {
        log {
            "checkStartSplash activity=$activity, mLastResumeActivityClassName=$lastResumedClassName," +
                    "mActivityClassAvoidStartSplash=$avoidSplashClassName"
        }
        //Welcome返回的
        if (avoidSplashClassName == activity.javaClass.name) {
            log {
                "checkStartSplash return by mActivityClassAvoidStartSplash=" +
                        "$avoidSplashClassName, activity=$activity"
            }
            avoidSplashClassName = ""
            return
        }

        // Only the two class names in excludedActivityNames stop the check here.
        if (activity.javaClass.name in excludedActivityNames) {
            return
        }

        /*
         * 从这些页面回来的，不进行冷启
         * 1 应用设置的过来的
         * 2 new 推荐的过来的
         */
        val lastActName = lastResumedClassName
        if (lastActName.isNotEmpty()) {
            if (lastActName in blockedSplashActivityNames) {
                return
            }
        }

        // Both this test and the loading-activity test below look at live activities, not only
        // visible ones.
        if (isPermissionActivityShowing) {
            return
        }

        //Welme界面打开时候，不弹
        if (activity is BlueskyHomeActivity && activity.checkIsWelcomeBack) {
            return
        }

        //是否有前台页面正在加载广告
        if (hasActivityOfClass(BlueskyLoadingActivity::class.java.name)) {
            return
        }

        // Non-empty only if setBlockLoadFrom was called since the last resume.
        if (blockLoadFrom.isNotEmpty()) {
            log { "checkStartSplash return by mShouldBlockLoadFrom=$blockLoadFrom" }
            return
        }

        // Zero means no first-visible start or full stop has happened yet, which is a cold start;
        // the splash is left to the normal launch path.
        if (lastExitTime <= 0) {
            log { "checkStartLoading return lastExitTime first start:$lastExitTime" }
            return
        }
        //与其他广告互斥
        if (AdShowTracker.hasShowingAds()) {
            return
        } else {
            // 如果再次进入启动页时，就不在进入了
            avoidSplashClassName = activity.javaClass.name
            // The marker is set before starting the splash so that returning to this activity does
            // not start it again.
            log { "checkStartLoading to start splash, mActivityClassAvoidStartSplash=$avoidSplashClassName" }

            startSplash(activity)
        }
    }

    /**
     * 应用是前台还是后台，适应于退出app的
     */
    val isAppInForeground: Boolean
        get() = LocalKV.getBoolean("key_app_is_foreground", false)

    /**
     * Gives the oldest live activity, or the application context when none is left.
     */
    val currentContext: Context
        get() {
            removeFinishedActivities()
            return synchronized(createdActivities) {
                createdActivities.firstOrNull() ?: MainApplication.getAppContext()
            }
        }

    /**
     * 将已结束的Activities移除
     */
    private fun removeFinishedActivities() {
        synchronized(createdActivities) {
            val iterator = createdActivities.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                // Both finishing and destroyed activities are dropped so that callers never get a
                // dead activity.
                if (activity.isFinishing || activity.isDestroyed) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Unlike currentContext, this returns the last item of the list, which is the most recently
     * created live activity.
     */
    val topActivity: Activity?
        get() {
            // Pruning first keeps finishing activities from being returned.
            removeFinishedActivities()
            return synchronized(createdActivities) {
                return createdActivities.lastOrNull()
            }
        }

    /**
     * Counts live activities only after finishing ones are pruned.
     */
    val createdActivityCount: Int
        get() {
            removeFinishedActivities()
            return synchronized(createdActivities) {
                return createdActivities.size
            }
        }

    /**
     * Two seconds after the app became visible: the foreground state is written again if the app
     * is still visible, as refreshBackgroundStateDelayed does for the background state.
     */
    private inner class ForegroundCheckTask(private val context: Context) : () -> Unit {
        override fun invoke() {
            if (foregroundFlag) {
                setForeground(true)
            }
        }
    }

    companion object {
        private val TAG = AppLifecycleMonitor::class.java.simpleName
        /**
         * The constructor is private, so this lazy value is the only instance; SYNCHRONIZED makes
         * concurrent first reads share the same one.
         */
        val instance: AppLifecycleMonitor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppLifecycleMonitor()
        }

        /**
         * The body is empty, so message lambdas are never called and no log strings are built.
         */
        fun log(text: () -> String) {
        }

    }

}
