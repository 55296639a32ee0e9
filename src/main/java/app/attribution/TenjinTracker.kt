/*
 * Sends engagement, payment and purchase events to the Tenjin SDK and looks up install
 * attribution, saving the result in LocalKV. flushEvents connects the SDK only on the first call
 * of a calendar day, then starts the attribution lookup, which runs once per process. Each lookup
 * attempt schedules a 5-second retry on the main-thread Handler before it asks the SDK. A callback
 * that leaves the attribute known cancels that retry and saves the attribute's bytes. Event and
 * purchase calls get the SDK in a background coroutine, then make the SDK call in a main-scope
 * coroutine.
 */
package app.attribution

import android.os.Handler
import android.os.Looper
import app.events.EventLogger
import com.selsator.livewallpaper.utils.AppUtils
import com.tenjin.android.TenjinSDK
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import dranotia.TimeUtils
import renrodex.LocalKV

object TenjinTracker {
    private val logTag = this::class.java.simpleName

    private const val KEY_TENJIN_ACTIVE_TIME = "blsk_key_tenjin_active_time"
    private const val KEY_REQUEST_ATTR = "blsk_key_request_attr"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the one queued retry so that cancelPendingRetry can remove it from mainHandler.
     */
    private var pendingRetry: Runnable? = null

    /**
     * Read and set only inside the synchronized trackInstallOnce, so the attribution lookup starts
     * at most once per process.
     */
    private var started = false

    private fun getSdk(): TenjinSDK {
        synchronized(this) {
            // Every caller gets the instance while holding the object's lock.
            return TenjinSDK.getInstance(AppUtils.getContext(), "YOUR_TENJIN_API_KEY")
        }
    }

    // -------------------- 公有方法 --------------------
    fun shouldTrackActive(): Boolean {
        val now = System.currentTimeMillis()
        val lastTime = LocalKV.getLong(KEY_TENJIN_ACTIVE_TIME, 0L)
        // With nothing stored, lastTime is 0L, so the first call compares against that value; when
        // the day differs, the new timestamp is saved, and later calls on the same day return
        // false.
        if (TimeUtils.SameDayChecker.isSameDay(lastTime, now)) {
            return false
        } else {
            LocalKV.putLong(KEY_TENJIN_ACTIVE_TIME, now)
            return true
        }
    }

    fun flushEvents() {
        GlobalScope.launch {
            if (shouldTrackActive()) {
                MainScope().launch {
                    getSdk().connect()
                }
            }
            // Called on every flush; only the first call does anything.
            trackInstallOnce()
        }
    }

    fun trackPayClick() {
        trackEvent("wp_pay_click")
    }

    fun trackPaySuccess() {
        trackEvent("wp_pay_success")
    }

    fun trackEvent(eventName: String) {
        GlobalScope.launch {
            getSdk().let { sdk ->
                MainScope().launch {
                    // Each event is reported with the value 1.
                    sdk.eventWithNameAndValue(eventName, 1)
                }
            }
        }
    }

    fun trackPurchase(
        sku: String,
        purchaseData: String,
        dataSignature: String,
        price: Double,
        currency: String?
    ) {
        GlobalScope.launch {
            getSdk().let { sdk ->
                MainScope().launch {
                    // Reports a quantity of 1 and passes a null currency through unchanged.
                    sdk.transaction(sku, currency, 1, price, purchaseData, dataSignature)
                }
            }
        }
    }

    // -------------------- 私有方法 --------------------
    fun loadSavedInstallAttribute(): ReferrerInfo {
        val installAttribute = ReferrerInfo()
        val savedAttrBytes = LocalKV.getBytes(KEY_REQUEST_ATTR)
        // The attribute is rebuilt from whatever bytes the last successful lookup saved under
        // KEY_REQUEST_ATTR.
        installAttribute.restoreFromBytes(savedAttrBytes)
        return installAttribute
    }

    /**
     * 尝试获取归因信息，只执行一次
     */
    @Synchronized
    private fun trackInstallOnce() {
        if (started) return
        started = true

        GlobalScope.launch {
            val installAttribute = loadSavedInstallAttribute()
            // A saved known attribute means no SDK request is made in this process.
            if (installAttribute.isKnown()) {
                return@launch // 已记录，不重复执行
            }
            getSdk().let { tenjinSdk ->
                val attributionInfoParam = AttributionInfoParam(installAttribute)
                requestAttribution(attributionInfoParam)
            }
        }
    }


    private data class AttributionInfoParam(
        val installAttribute: ReferrerInfo,
        var retryCount: Int = 0
    )

    private fun requestAttribution(attributionInfoParam: AttributionInfoParam) {
        /**
         * Clears any earlier retry so that only one retry runnable is queued at a time.
         */
        cancelPendingRetry()
        if (attributionInfoParam.installAttribute.isKnown()) {
            return
        }
        /**
         * The count rises before the check, so calls 1 to 9 request attribution and the 10th call
         * stops.
         */
        attributionInfoParam.retryCount++
        // give up after 10 attempts
        if (attributionInfoParam.retryCount >= 10) {
            return
        }
        pendingRetry = Runnable {
            requestAttribution(attributionInfoParam)
        }
        /**
         * The retry is scheduled before the request, so a callback that never arrives, or an SDK
         * exception caught below, still leads to another attempt 5000 ms later.
         */
        mainHandler.postDelayed(pendingRetry!!, 5000)
        try {
            getSdk().let { tenjinSdk ->
                tenjinSdk.getAttributionInfo { data ->
                    onAttributionReceived(attributionInfoParam, data)
                }
            }
        } catch (ex: Exception) {
        }
    }

    private fun onAttributionReceived(
        attributionInfoParam: AttributionInfoParam,
        attributionData: Map<String, String?>
    ) {
        cancelPendingRetry()
        // A missing key leaves the field unchanged, and a null value is stored as an empty string.
        if (attributionData.containsKey("ad_network")) {
            attributionInfoParam.installAttribute.setSource(
                attributionData["ad_network"] ?: "")
        }
        if (attributionData.containsKey("campaign_name")) {
            attributionInfoParam.installAttribute.setMedium(
                attributionData["campaign_name"] ?: "")
        }
        if (attributionInfoParam.installAttribute.isKnown()) {
            cancelPendingRetry()
            // Saving and event logging run off the calling thread.
            GlobalScope.launch {
                // 获取归因数据，不管是第一次获得还是新的,保存
                LocalKV.putBytes(
                    KEY_REQUEST_ATTR,
                    attributionInfoParam.installAttribute.toBytes()
                )
                EventLogger.recordEvent(
                    "blsk_event_install_attribute_changed",
                    "query ten jin attribute success"
                )
            }
        }
    }

    private fun cancelPendingRetry() {
        // Removes the runnable from the Handler; the field keeps its reference.
        pendingRetry?.let {
            mainHandler.removeCallbacks(it)
        }
    }
}
