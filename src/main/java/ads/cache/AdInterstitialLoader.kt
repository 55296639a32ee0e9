/*
 * Wraps one AdManager request for a placement in a guard against overlapping loads, and shows a
 * loading dialog on the main thread only if the wait runs long. load() sets isIdle to false and
 * posts a delayed runnable that may open the dialog. It then hands AdManager a callback that
 * relays each outcome to the optional caller callback. Every outcome first runs cancel(), which
 * restores isIdle, removes pending runnables, closes the dialog and cancels the session state, so
 * a later load() can start again.
 */
package ads.cache

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.rating.MessageDialog
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.utils.ToastUtils
import kotlin.jvm.internal.Ref
import dranotia.AdSessionState

class AdInterstitialLoader(
    private val showScene: String,
    private val placeId: String,
    private val activity: Activity,
    val callback: AdLoadCallback?
) {
    private var timeoutRunnable: Runnable? = null
    private var loadingRunnable: Runnable? = null
    private var loadingDialog: MessageDialog? = null
    private val sessionState = AdSessionState()
    /**
     * False from load() until the first AdManager outcome; while false, load() returns at once, so
     * repeated calls are ignored.
     */
    private var isIdle = true
    var loadingEnabled: Boolean = true
    private val handler = Handler(Looper.getMainLooper())
    private var timedOut = false

    fun load() {
        if (!isIdle) return
        isIdle = false
        // A fresh flag per call, shared by the two runnables below; once onTimeout sets it,
        // onLoadingDelayElapsed no longer opens the dialog.
        val isFinished = Ref.BooleanRef()

        loadingRunnable = Runnable { onLoadingDelayElapsed(isFinished) }
        timeoutRunnable = Runnable { onTimeout(isFinished) }

        // Show the loading dialog only if the ad takes longer than 500 ms
        handler.postDelayed(loadingRunnable!!, 500L)
        AdManager.prepareAndShowAd(activity, placeId, showScene, object : AdLoadCallback {

            override fun onAdLoaded(isAdClicked: Boolean) {
                cancel()
                callback?.onAdLoaded(isAdClicked)
            }

            override fun onAdShowed() {
                cancel()
                callback?.onAdShowed()
            }

            override fun onAdFailed(errorCode: Int) {
                cancel()
                callback?.onAdFailed(errorCode)
                // Toasts appear only while loadingEnabled; the frequency-limit error code gets its
                // own message and every other code gets the generic one.
                if (loadingEnabled)
                    if (AdErrorCode.ShowFailFrequencyLimit.errorCode == errorCode){
                        ToastUtils.showToastRes(R.string.u91zvk)
                    }else{
                        ToastUtils.showToastRes(R.string.bdp)
                    }
            }

        })
    }

    /**
     * Dismisses any earlier dialog first, so at most one dialog from this loader is open.
     */
    fun showLoading() {
        loadingDialog?.dismiss()
        val loadingMessage = activity.resources.getString(R.string.jlc7b9na)
        loadingDialog = MessageDialog(activity, loadingMessage)
        loadingDialog?.show()
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Removing the pending runnables matters: if left queued, the delayed one could open the
     * dialog after the ad has already finished.
     */
    private fun cancel() {
        isIdle = true
        loadingRunnable?.let { handler.removeCallbacks(it) }
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        timedOut = false
        dismissLoading()
        sessionState.cancelAll()
    }

    private fun onLoadingDelayElapsed(isFinished: Ref.BooleanRef) {
        timedOut = true
        if (isFinished.element) return
        showLoading()
    }

    private fun onTimeout(isFinished: Ref.BooleanRef) {
        if (isFinished.element) return
        isFinished.element = true
        dismissLoading()
    }
}
