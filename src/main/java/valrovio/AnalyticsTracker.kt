/*
 * Sends analytics events to Firebase Analytics, each with a shared set of user, install,
 * attribution and config-version fields added. logEvent hands each event to one background thread.
 * There, buildBundle gathers the common fields, putAllTyped merges in the caller's payload, and a
 * lazily created FirebaseAnalytics instance logs the result. A context from init is used if one
 * was given, otherwise AppUtils.requireAppContext. The first event waits 3 seconds, and the
 * signature string is computed once and then reused.
 */
package valrovio

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import com.selsator.livewallpaper.cloudcfg.PublicConfigManager
import com.selsator.livewallpaper.common.tenjin.UserStrategyHandler
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.utils.AppUtils
import com.google.firebase.analytics.FirebaseAnalytics
import adconfig.AdConfigManager
import adconfig.AdUnitConfigManager
import app.attribution.TenjinTracker
import popup.PopRequest as FirebaseInit
import dranotia.CalendarUtil
import dranotia.Md5Utils as HashUtil
import org.json.JSONException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object AnalyticsTracker {
    private var appContext: Context? = null
    /**
     * One single-thread executor runs every logged event in the order it was queued, so delay()
     * and the signature cache are only touched from that thread. The scope is created on the first
     * logEvent call.
     */
    private val dispatcherLazy: Lazy<CoroutineScope> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    }
    private val dispatcher: CoroutineScope by dispatcherLazy
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Cleared by the first delay() call, so only the first event waits.
     */
    private var delayEnabled = true

    private var cachedAppSignature: String? = null

    /**
     * The common fields are read afresh for every event. Payload keys merged in afterwards that
     * share a name with one of them replace it.
     */
    private fun buildBundle(): Bundle {
        val bundle = Bundle()
        bundle.apply {
            putLong("wpg_user_id", WaAccountManager.getUserId())
            putString("wpg_version", AppUtils.getVersionName(context))
            putString("wpg_signature", getAppSignature())

            putString("wpg_ad_network", TenjinTracker.loadSavedInstallAttribute().getSource())

            putLong(
                "wpg_install_timestamp",
                CalendarUtil.adjustForTimeZone(AppUtils.getInstallTime())
            )
            putString("wpg_user_strategy", UserStrategyHandler.getUserStrategy().name)

            putInt("installdays", AppUtils.getInstallDays())
            putString("wpg_ad_cloud_version", AdConfigManager.getVersion()) //广告云控版本号
            putString("wpg_ad_unit_version", AdUnitConfigManager.getVersion()) //广告key版本号
            putString("wpg_public_version", PublicConfigManager.version) //公共云控版本号
        }
        return bundle
    }

    /**
     * Values of any other type, including null, are skipped without error.
     */
    private fun Bundle.putAllTyped(map: Map<String, Any?>) {
        for ((key, value) in map) {
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Char -> putChar(key, value)
                is Float -> putFloat(key, value)
                is Double -> putDouble(key, value)
                is Short -> putShort(key, value)
                is Byte -> putByte(key, value)
            }
        }
    }


    private val context: Context get() = appContext ?: AppUtils.requireAppContext()

    private val analytics: FirebaseAnalytics
        get() {
            // FirebaseInit.initContext runs before the instance is first fetched, and later reads
            // reuse the stored instance.
            if (firebaseAnalytics == null) {
                FirebaseInit.initContext(context)
                firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }

            return firebaseAnalytics!!
        }

    fun init(context: Context) {
        appContext = context
    }

    /**
     * Sleeps 3 seconds once, before the first event is sent while the delay is enabled
     */
    private fun delay() {
        when (delayEnabled) {
            true -> delayEnabled = false
            false -> return
        }

        try {
            // The sleep blocks the worker thread, so events queued in the meantime wait behind it,
            // while the caller of logEvent does not.
            Thread.sleep(3000L)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Get app signature hash, cached after the first computation
     */
    private fun getAppSignature(): String {
        // Without init there is no context, so an empty string is returned and nothing is cached.
        // A later call made after init still computes the signature.
        val context = appContext ?: return ""
        cachedAppSignature?.let {
            return it
        }

        return try {
            val packageInfo: PackageInfo =
                @Suppress("DEPRECATION")
                context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val signatures: Array<android.content.pm.Signature?> = packageInfo.signatures
            var buffer = ""

            // Each certificate is hashed and the results are joined in signature order. The joined
            // text is then hashed again and prefixed with the signature count: two signatures give
            // "2:" followed by that hash, or "2:encode_failed" if the second hash yields null.
            signatures.forEach {
                val certificate = it!!.toByteArray()
                val hash = HashUtil.md5Bytes(certificate)
                buffer += hash.toString()
            }

            "${packageInfo.signatures.size}:${HashUtil.md5String(buffer) ?: "encode_failed"}"
        } catch (ex: Exception) {
            // Any failure yields "invalidate", which is cached just like a real result.
            ex.printStackTrace()
            "invalidate"
        }.also {
            cachedAppSignature = it
        }
    }


    /**
     * Record event into firebase
     * @param tableName name of table
     * @param payload extra data
     * @return Boolean
     */
    fun logEvent(
        tableName: String,
        payload: Map<String, Any?>,
    ): Boolean {
        dispatcher.launch {
            delay()

            try {
                val bundle = buildBundle()
                bundle.putAllTyped(payload)
                analytics.logEvent(tableName, bundle)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // True is returned as soon as the job is queued, whatever later happens to the event.
        return true
    }

    // The pay page's clicks: its buy button and its policy links (no page address is known here).
    fun recordClick(view: View): Boolean = logEvent("click", mapOf("view_id" to view.id))

    fun openPrivacyPolicy(context: Context): Boolean = logEvent("open_privacy_policy", mapOf())

    fun openUserAgreement(context: Context): Boolean = logEvent("open_user_agreement", mapOf())
}
