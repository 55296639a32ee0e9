/*
 * Initializes the keep-alive process by setting up analytics on the calling thread. A background
 * coroutine then starts the alive dispatcher, widget rendering and a cloud config refresh, one
 * after another.
 */
package app.init

import android.app.Application
import valrovio.AnalyticsTracker
import com.selsator.livewallpaper.cloudcfg.CloudConfigManager
import com.selsator.livewallpaper.component.keepalive.AliveCore
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.widget.PaperWidgetRenderManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KeepAliveInitTask : InitTask {
    companion object {
        private val TAG = KeepAliveInitTask::class.java.simpleName
    }

    override fun init(application: Application) {
        AnalyticsTracker.init(application)

        ThreadUtils.backgroundScope.launch {
            AliveCore(application, AliveCore.ProcessType.Alive).startDelayedDispatch()

            // The two delays total 5000 ms, so rendering starts 2 s after dispatch and the config
            // refresh about 5 s after it.
            delay(2000)

            PaperWidgetRenderManager.startRender()

            delay(3000)

            CloudConfigManager.getInstance(application).refreshIfNeeded()
        }
    }
}
