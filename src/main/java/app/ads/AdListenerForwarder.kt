/*
 * Relays each ad callback to the wrapped listener by launching it on a MainScope coroutine, so
 * delivery runs on the main dispatcher after the calling method returns; a null listener makes
 * every relayed call a no-op.
 */
package app.ads

import com.selsator.livewallpaper.adsdk.model.AdObject

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AdListenerForwarder(private val listener: AdListener2?) : AdListener2 {

    private val scope = MainScope()

    override fun onAdLoaded(adObject: AdObject) {
        // Launched rather than called inline, so the listener sees events on the main thread in
        // the order they were posted.
        scope.launch {
            listener?.onAdLoaded(adObject)
        }
    }

    override fun onAdShown(adObject: AdObject) {
        scope.launch {
            listener?.onAdShown(adObject)
        }
    }

    override fun onAdLoadFailed(adObject: AdObject?, errorInfo: AdError2) {
        scope.launch {
            listener?.onAdLoadFailed(adObject, errorInfo)
        }
    }

    override fun onAdClosed(adObject: AdObject) {
        scope.launch {
            listener?.onAdClosed(adObject)
        }
    }

    override fun onAdShowFailed(adObject: AdObject?, errorInfo: AdError2) {
        scope.launch {
            listener?.onAdShowFailed(adObject, errorInfo)
        }
    }

    override fun onAdClicked(adObject: AdObject) {
        scope.launch {
            listener?.onAdClicked(adObject)
        }
    }
}
