package ads

import androidx.lifecycle.Observer
import adconfig.AdUnitConfigManager
import app.ads.RetryLoadParam
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.ActivityAdObject
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import valrovio.AdReporter

object AdManager {

    // Builds a scope that runs its work on a single background thread.
    private object SchedulerFactory : Function0<CoroutineScope> {
        /**
         * Each call makes a new executor with its own thread, and work launched in that scope runs
         * in order on it.
         */
        override fun invoke(): CoroutineScope {
            return CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
        }
    }

    private object StrategyObserver : Observer<Any?> {
        override fun onChanged(from: Any?) {
            val tag = TAG
            val finalLog = "Observer EVENT_USER_STRATEGY_CHANGED, from=$from"
            // The reload runs inside scope, away from the thread that delivered the change.
            scope.launch {
                reloadConfig()
            }
        }
    }

    class RefreshLambda {
        suspend operator fun invoke() {
            updateStrategy()
        }
    }

    class LoadAdLambda(private val adObject: ActivityAdObject) {
        suspend operator fun invoke() {
            showAd(adObject)
        }
    }

    class SetupLambda(private val loadParam: RetryLoadParam) {
        suspend operator fun invoke() {
            // The ad load starts only after awaitSdkInit returns.
            awaitSdkInit()
            loadAd(loadParam)
        }
    }

    class LoadMoreAdLambda(private val loadParam: RetryLoadParam, private val config: AdUnitConfig) {
        suspend operator fun invoke() {
            // Waits one second before the extra load; delay suspends without blocking the thread.
            delay(1000L)
            var adObj = loadAdObject(loadParam, config)
            val tag = TAG
            val finalLog = "loadNativeAdImpl for load more resultTem=$adObj"
            AdReporter.reportAdLoad(adObj)
        }
    }

    class DataChangeListener : AdUnitConfigManager.DataChangeListener {
        override fun onDataChanged() {
            val tag = TAG
            // Same path as StrategyObserver: the reload is queued onto scope.
            scope.launch {
                reloadConfig()
            }
        }
    }
}
