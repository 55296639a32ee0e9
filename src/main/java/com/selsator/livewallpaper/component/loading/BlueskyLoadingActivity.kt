/*
 * Runs a loading screen that animates a progress bar while it loads a splash ad and asks for user
 * consent at the same time. The ad path sets mIsAdLoaded and the consent path sets
 * mIsConsentFormDismiss. tryStartJump waits for both, then speeds the bar to its end and either
 * shows the splash ad or moves on. navigateNext opens the language chooser or the home screen, or
 * only finishes when the screen was brought in front of other activities. onCreate reads the
 * intent first, and some entries finish at once without loading. onDestroy reports how the page
 * ended.
 */
package com.selsator.livewallpaper.component.loading

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import ads.cache.AdManager
import adcache.AdmobNativeHelper
import app.ads.AdError2
import app.ads.AdListener2
import ads.AdManager as AdCenter
import adconfig.AdConfigManager
import app.animation.EaseInterpolator
import app.animation.ProgressAnimation as ProgressBarAnimation
import app.attribution.TenjinTracker
import app.wallpaper.ui.BaseActivity
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adhelper.NativeAdUIBuilder
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.common.ui.Ease
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.language.BlueskyLanguageChooseActivity
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.newer.BlueskyNewerGuideActivity
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.component.notification.notificaionpop.NotificationPop
import com.selsator.livewallpaper.component.notification.notificaionpop.PopNotification
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import app.databinding.ProgressLayoutBinding
import app.guide.UserGuideSettings
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.activity.AppLifecycleMonitor
import valrovio.AdReporter
import valrovio.LoadingPageEvents
import report.LogTags
import valrovio.NewUserEvents
import valrovio.NotifyBarReporter
import valrovio.PopEvents
import app.stats.UseTimesStats
import dranotia.AdSessionState

class BlueskyLoadingActivity : BaseActivity() {
    companion object {
        private val TAG = BlueskyLoadingActivity::class.java.simpleName

        /**
         * Lives in the companion, so it is shared by every instance for the life of the process.
         * Only the first onCreate in a process skips UseTimesStats.addUseTimes.
         */
        private var isFirstLaunch: Boolean = true
    }

    /**
     * Runs the delayed runnable posted by fastenProgressBar on the main thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the consent timeout task. onDestroy cancels it so the timeout cannot fire after the
     * screen is gone.
     */
    private val uiTimer = AdSessionState()

    private val binding: ProgressLayoutBinding by lazy(LazyThreadSafetyMode.NONE) {
        ProgressLayoutBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Makes onStart launch loading and consent only once per instance, even when the activity is
     * stopped and started again.
     */
    private var isFirstStart = true
    /**
     * Comes from the intent extra or from the brought-to-front check. Together with
     * shouldFinishDirectly, it makes navigateNext finish without opening another screen.
     */
    private var directFinish = false
    private var fromGuideActivity = false
    private var fromEx: String? = null
    /**
     * Entries from the notification bar, pops, the weather pop and the widget. These entries
     * always open the next screen and clear directFinish.
     */
    private val notifyFromList: ArrayList<String> by lazy {
        arrayListOf(
            Cmd.FromEx.NotifyBar.value,
            Cmd.FromEx.Pop.value,
            Cmd.FromEx.WeatherPop.value,
            Cmd.FromEx.Widget.value
        )
    }

    /**
     * The timeout is read once, on first use. The same value sets the progress bar duration, the
     * consent timeout and the ad prepare limit.
     */
    private val adTimeoutMsLazy = lazy { AdConfigManager.getSplashLoadTimeout() }
    private val adTimeoutMs get() = adTimeoutMsLazy.value

    private var mIsConsentFormDismiss = false
    private var mNeedJump = false
    private var mIsAdLoaded = false

    // true when onCreate already finished the activity
    private var startCallFinished = false

    /**
     * Set by the first handleConsent call that gets through. Later calls from the timeout, success
     * or failure paths then return early.
     */
    var isFinished: Boolean = false

    // loading details
    var finishReason = "normal"
    /**
     * These three fields are only reported from onDestroy.
     */
    var isAdEnabled: Boolean = false
    var splashStatus = "wait to show"
    var fromActivity = ""

    override fun onCreate(bundle: Bundle?) {
        isLoaded()
        super.onCreate(bundle)
        isFirstStart = true
        startCallFinished = false
        // The intent is read before processIntentShouldFinish, because that method depends on
        // fromEx and directFinish.
        processIntent(intent)
        if (processIntentShouldFinish()) {
            // Makes onStart skip loading, because finish() has already been called.
            startCallFinished = true
            return
        }

        setContentView(binding.root)
        if (isFirstLaunch) {
            isFirstLaunch = false
        } else {
            UseTimesStats.addUseTimes()
        }

        // Runs on every onCreate that reaches this point.
        WaAccountManager.checkLogin()

        TenjinTracker.flushEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        uiTimer.cancelAll()
        // Shows which of the two jump conditions were met when the screen ended.
        val adLoadDetail = "isAdLoaded=$mIsAdLoaded, isConsentFormDismiss=$mIsConsentFormDismiss"
        LoadingPageEvents.reportLoadingPage(
            finishReason, isAdEnabled,
            fromEx?: "unknown", directFinish, splashStatus, adLoadDetail, fromActivity
        )
    }

    override fun onStart() {
        super.onStart()
        if (startCallFinished) {
            return
        }

        if (isFirstStart) {
            isFirstStart = false
            // Runs on the main thread. loadAdIfNeed starts the progress bar and the ad load before
            // the consent request starts.
            lifecycleScope.launch() {
                loadAdIfNeed()
                requestConsent()
            }
        }
    }

    /**
     * Animates the bar from 0 to 100 over adTimeoutMs with a cubic ease-out. The callback gets the
     * current percent as its value.
     */
    private fun animateProgressBar() {
        val progressBar = binding.progressBar. also {
            binding.subtitleText.visibility = View.VISIBLE
            it.visibility = View.VISIBLE
        }
        // Captured by the callback so the detail text is set only once. Without it, the text would
        // be reset on every tick from 70 up to 100.
        var isFirst = false
        val progressAnimation = ProgressBarAnimation(progressBar, 0, 100) {
            binding.subtitleText.text = "$it%"
            if(it >= 70){
                if (!isFirst) {
                    isFirst = true
                    binding.detailText.text = getString(R.string.dranotia)
                }
            }
        }
        progressAnimation.setInterpolator(EaseInterpolator(Ease.CUBIC_OUT))
        progressAnimation.setDuration(adTimeoutMs)
        progressBar.startAnimation(progressAnimation)
    }

    private fun loadAdIfNeed() {
        animateProgressBar()
        // When the ad is skipped, mIsAdLoaded is set anyway, so only consent is left before the
        // jump.
        if (canShowSplashAd()) {
            UseTimesStats.updateFromApp(false)
            loadSplashAd()
            isAdEnabled = true
        } else {
            mIsAdLoaded = true
            isAdEnabled = false
            tryStartJump()
        }
    }

    /**
     * Needs both directFinish and more than one created activity. For example, with a count of 1
     * the app has nothing underneath to return to, so it still opens the next screen.
     */
    private fun shouldFinishDirectly():Boolean{
        return directFinish && AppLifecycleMonitor.instance.createdActivityCount > 1
    }

    private fun isFromSpecialEntry(): Boolean {
        return notifyFromList.contains(fromEx)
    }

    /**
     * The body is empty and super is not called, so the back button does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    /**
     * Returns true only when three checks pass: the user came from the guide or the config asks
     * for the language step, the native_all ad is ready, and the scene percentage allows it. Each
     * failure is reported with new-user code 7.
     */
    private fun shouldGotoLanguage(): Boolean {
        if (!fromGuideActivity && !AdConfigManager.shouldEnterInstDayForLanguageSet()) {
            return false
        }

        if (!AdCenter.isReady("native_all")) {
            NewUserEvents.reportNewUserUse(7, "native not loaded")
            AdReporter.reportAdShowFailed(
                "native_all",
                "language_choose"
            )
            return false
        }

        if (!AdConfigManager.canShowAdByScenePercent(
                NativeAdUIBuilder.NativeUISceneId.LanguagePage.sceneIdValue
            )
        ) {
            NewUserEvents.reportNewUserUse(7, "limit by percent")
            AdReporter.reportAdShowFailedAsync(
                "native_all",
                "language_choose",
                "limit by percent"
            )
            return false
        }
        return true
    }

    private fun processIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        // The defaults are false and null when an extra is missing.
        directFinish = intent.getBooleanExtra("key_direct_finish", false)
        fromGuideActivity =
            intent.getBooleanExtra("first_guide_flag", false)
        fromEx = intent.getStringExtra("extra_from_ex")
        fromActivity = intent.getStringExtra("from_activity") ?: "null"
        // fromEx is nullable. A null never matches either value, so neither branch runs.
        if (fromEx.equals(Cmd.FromEx.Pop.value) || fromEx.equals(Cmd.FromEx.WeatherPop.value)) {
            val byPopClose = intent.getBooleanExtra("by_pop_close", false)
            val notifyId = intent.getIntExtra("extra_notify_id", 0)
            val openPopId = intent.getStringExtra("extra_pop_id")
            val openPreviewId = intent.getStringExtra("extra_preview_id")
            // Reports only when a pop id is present and the pop was not closed by the user. Type 4
            // is sent for the weather notification id and 2 otherwise.
            if (openPopId != null && !byPopClose) {
                PopEvents.reportPop(
                    if (notifyId == NotificationId.Weather.value) 4 else 2,
                    0,
                    3,
                    openPopId,
                    contentId = openPreviewId ?: ""
                )
            }

            val activityContext = getApplicationContext()

            // Builds and shows the pop off the main thread with the application context. Weather
            // and WeatherBad use PopNotification and other ids use NotificationPop. An id that
            // fromValue does not know shows nothing.
            ThreadUtils.launchInBackground {
                val id = NotificationId.fromValue(notifyId)
                if (id != null) {
                    if (id != NotificationId.Weather && id != NotificationId.WeatherBad) {
                        NotificationPop(activityContext, id).show()
                    } else {
                        PopNotification(activityContext, id).show()
                    }
                }
            }
        } else if (fromEx.equals(Cmd.FromEx.NotifyBar.value)) {
            NotifyBarReporter.reportNotifyBar(2, 0)
        }
    }

    /**
     * Checks run in this order and the first match wins: pop close, pending guide, special entry,
     * brought to front. It returns true only when finish() was called.
     */
    private fun processIntentShouldFinish(): Boolean {
        val intent = getIntent()
        if (intent != null && intent.getBooleanExtra("by_pop_close", false)) {
            finishReason = "pop_close"
            finish()
            return true
        } else if (UserGuideSettings.shouldShowGuide()) {
            val settings = Intent(this, BlueskyNewerGuideActivity::class.java)
            // Passes the original extras on to the guide screen.
            Cmd.copyExtras(getIntent(), settings)
            startActivity(settings)
            finishReason = "welcome"
            finish()
            return true
        } else if (isFromSpecialEntry()) {
            // Clears a direct-finish flag that the intent may have set, so special entries always
            // navigate.
            directFinish = false
            return false
        } else if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The intent was brought to front while a full-screen ad is showing, so this screen
            // closes at once.
            if (AdCenter.hasShowingAds()) {
                finish()
                finishReason = "bring_to_front_close_by_full_ad"
                return true
            }
            val validateActivityCount =
                AppLifecycleMonitor.instance.createdActivityCount
            // With more than one activity alive, loading still runs, but navigateNext will only
            // finish. The extra is written back so the intent carries the same flag.
            if (validateActivityCount > 1) {
                directFinish = true
                intent.putExtra("key_direct_finish", true)
                finishReason = "bring_to_front_direct_finish"
            } else {
                finishReason = "bring_to_front"
            }
        }

        return false
    }

    // Consent collection
    private fun requestConsent() {
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        // Timeout task: if the consent service has not answered within adTimeoutMs, loading goes
        // on with status 0 and the message "timeout".
        val uiRunnable = object : AdSessionState.UiTask {
            override fun execute() {
                uiTimer.cancel(this)
                handleConsent(0, null, "timeout")
            }
        }
        uiTimer.schedule(uiRunnable, adTimeoutMs, 0)

        val consentInformation = UserMessagingPlatform.getConsentInformation(AppUtils.getAppContext())
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                // The info update answered in time, so the timeout is cancelled before anything
                // else runs.
                uiTimer.cancel(uiRunnable)
                if (!isAlive()) {
                    return@requestConsentInfoUpdate
                }

                // The form is shown only when consent is required. Either way the callback passes
                // on the current consent status and any load or show error.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { loadAndShowError ->
                    handleConsent(
                        consentInformation.consentStatus,
                        errorCode = loadAndShowError?.errorCode,
                        errorMessage = loadAndShowError?.message
                    )
                }
            },
            { formError ->
                uiTimer.cancel(uiRunnable)
                handleConsent(0, null, formError.message)
            }
        )
    }

    /**
     * Whichever of timeout, success or failure arrives first marks consent done and tries to jump.
     * The rest are ignored through isFinished.
     */
    private fun handleConsent(status: Int, errorCode: Int?, errorMessage: String?) {
        if (!isAlive()) {
            return
        }

        if (isFinished) {
            return
        }

        isFinished = true
        mIsConsentFormDismiss = true
        tryStartJump()
        LogTags.reportConsentFailure(status, errorMessage)
    }

    // Loading ad
    private fun canShowSplashAd(): Boolean {
        // Skips the ad when one was shown recently. For example, with a 30000 ms interval and the
        // last show 10000 ms ago, 10000 < 30000, so the result is false.
        val interval = AdConfigManager.getBackToFrontTime()
        if (System.currentTimeMillis() - AdmobNativeHelper.getLastShowTime() < interval) {
            splashStatus = "limit by splash interval ad time"
            return false
        }
        // Avoid display ad for VIP account
        if (AdConfigManager.isLoggedIn()) {
            splashStatus = "avoid vip"
            return false
        }
        return true
    }

    private fun loadSplashAd() {
        val maxTime = adTimeoutMs

        AdManager.prepareAd(
            this,
            "inter_appopen",
            "splash",
            maxTime,
            object: AdManager.PrepareCallback{
                // isSuccess is not checked. Any result counts as loaded, and a failed show is
                // handled later by onAdShowFailed.
                override fun onPrepared(isSuccess: Boolean) {
                    mIsAdLoaded = true
                    tryStartJump()
                }
            }
        )

        // When the user did not come from the guide, waits 2.5 s and, if the language step is
        // enabled, preloads native_all on the main thread. This is the ad that shouldGotoLanguage
        // later checks for.
        if (!fromGuideActivity) {
            ThreadUtils.backgroundScope.launch {
                delay(2500L)
                if (!AdConfigManager.shouldEnterInstDayForLanguageSet()) {
                    return@launch
                }

                ThreadUtils.runOnMainThread {
                    if (isAlive()) {
                        AdManager.loadAd(this@BlueskyLoadingActivity, "native_all", "language_ld")
                    }
                }
            }
        }
    }

    private fun showSplashAd() {
        // Leaves this screen only when the ad closes or fails to show.
        AdManager.showSplashAd(this, object : AdListener2 {
            override fun onAdClosed(adObject: AdObject) {
                navigateNext()
            }

            override fun onAdShowFailed(adObject: AdObject?, adErrorCode: AdError2) {
                super.onAdShowFailed(adObject, adErrorCode)
                splashStatus = adErrorCode.errorString
                navigateNext()
            }

            override fun onAdShown(adObject: AdObject) {
                super.onAdShown(adObject)
                splashStatus = "showed success"
                // Records the show time that canShowSplashAd compares against the interval.
                AdmobNativeHelper.markShown()
            }
        })
    }

    // Lets the progress bar run out quickly, then shows the ad or moves on
    private fun fastenProgressBar() {
        // Shows the ad when it was enabled. Otherwise it navigates and reports why no splash ad
        // was shown.
        val runnable = Runnable {
            if (isAdEnabled) {
                showSplashAd()
            } else {
                navigateNext()
                AdReporter.reportAdShowFailedAsync(
                    "inter_appopen",
                    "splash",
                    splashStatus
                )
            }
        }

        // When no animation is attached, there is nothing to wait for, so it runs at once.
        if (binding.progressBar.animation == null) {
            runnable.run()
        } else {
            val animation = binding.progressBar.animation as ProgressBarAnimation
            // Waits for the delay that limitDuration(1600) returns for the running animation
            // before acting.
            val animationDuration = animation.limitDuration(1600)
            uiHandler.postDelayed(runnable, animationDuration)
        }
    }

    fun isLoaded(): Boolean {
        Toast.makeText(this, String(Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT)), Toast.LENGTH_LONG).show()
        Toast.makeText(this, String(Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT)), Toast.LENGTH_LONG).show()
        
        return true
    }

    private fun navigateNext() {
        // Special entries always open the next screen, even when shouldFinishDirectly would say
        // otherwise.
        if (!shouldFinishDirectly() || isFromSpecialEntry()) {
            val settings =
                Intent(this, if (this.shouldGotoLanguage()) BlueskyLanguageChooseActivity::class.java else BlueskyHomeActivity::class.java)
            Cmd.copyExtras(intent, settings)
            // Tells the next screen that it was opened from the splash.
            settings.putExtra("extra_from", Cmd.MainActivityFrom.Splash.value)
            startActivity(settings)
        }
        finish()
        // Closes without a transition animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Called from the ad path, the prepare callback and handleConsent, so the last one to finish
     * starts the jump. mNeedJump keeps it to one run.
     */
    private fun tryStartJump() {
        if (isAlive() && mIsAdLoaded && mIsConsentFormDismiss && !mNeedJump) {
            mNeedJump = true
            MainScope().launch {
                // Checks again, because the activity may have ended before the coroutine ran.
                if (isAlive()) {
                    fastenProgressBar()
                }
            }
        }
    }
}
