/*
 * Initializes the main process by registering the lifecycle monitor and analytics on the calling
 * thread. One background task then runs ad, config, install-time, referrer, keep-alive and
 * language setup strictly in sequence.
 */
package app.init

import android.app.Application
import app.activity.AppLifecycleMonitor as AppHolder
import com.selsator.livewallpaper.cloudcfg.CloudConfigManager
import com.selsator.livewallpaper.common.tenjin.UserStrategyHandler
import com.selsator.livewallpaper.component.keepalive.AliveCore
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import app.language.LanguageManager
import ads.AdManager
import valrovio.AnalyticsTracker

class MainInitTask : InitTask{
    override fun init(application: Application) {
        // Registered synchronously, before the background block queries this same monitor
        // instance.
        application.registerActivityLifecycleCallbacks(AppHolder.instance)
        AnalyticsTracker.init(application)

        ThreadUtils.launchInBackground {
            AppHolder.instance.refreshBackgroundStateDelayed()

            AdManager.initAppContext(application)

            CloudConfigManager.getInstance(application).refreshIfNeeded()

            AppUtils.getInstallTime()

            UserStrategyHandler.scheduleReferrerQuery()

            // Uses the same AliveCore entry as the keep-alive process, tagged with the Main
            // process type instead.
            AliveCore(application, AliveCore.ProcessType.Main).startDelayedDispatch()

            LanguageManager.launchInitialLoad()
        }
    }
}
