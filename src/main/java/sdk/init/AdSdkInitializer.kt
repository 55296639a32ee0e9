/*
 * Initializes ad SDKs one at a time through a first-in, first-out queue and lets callers suspend
 * until a given SDK is ready. enqueueSdk registers at most one SdkInit per AdSdkName in the
 * initializers map, appends new ones to pending, then launches processQueue on the main scope.
 * processQueue takes entries one by one while currentInit marks the one running. Each SdkInit
 * completes its Job from the SDK callback, so awaitSdk and the queue both resume only after that
 * callback fires.
 */
package sdk.init

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.selsator.livewallpaper.adsdk.model.AdSdkName
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object AdSdkInitializer {
    private val TAG = this::class.java.simpleName
    /**
     * Keyed by SDK name so each SDK gets a single SdkInit; access is guarded by synchronizing on
     * the map itself.
     */
    private val initializers = hashMapOf<AdSdkName, SdkInit>()
    private val pending = ArrayList<SdkInit>()
    /**
     * Non-null while an initializer runs; it is read and written only under the pending lock, so a
     * second processQueue call cannot start another initializer at the same time.
     */
    private var currentInit: SdkInit? = null
    /**
     * Holds the AdMob key check result once it has been computed; null means the check has not run
     * yet.
     */
    private var validationCache: Boolean? = null

    class SdkInit(val sdkName: AdSdkName, val context: Context) {
        /**
         * Completed by the SDK callback, or immediately for names with no setup, and joined by
         * every waiter.
         */
        private val completion = Job()
        private var started = false

        suspend fun awaitCompletion() {
            if (!completion.isCompleted) {
                completion.join()
            }
        }

        suspend fun run() {
            if (completion.isCompleted) return
            // The started flag is flipped under the lock, so only the first caller starts the SDK
            // and any later caller joins the same Job.
            val alreadyStarted = synchronized(this) {
                if (started) {
                    true
                } else {
                    started = true
                    false
                }
            }
            if (alreadyStarted) {
                completion.join()
                return
            }
            // Names other than Max and Admob need no setup, so their Job completes at once and
            // waiters do not hang.
            when (sdkName) {
                AdSdkName.Max -> initMax()
                AdSdkName.Admob -> initAdMob()
                else -> completion.complete()
            }
        }

        private suspend fun initMax() {
            val mAppLovinSdk = AppLovinSdk.getInstance(context)
            mAppLovinSdk.setMediationProvider("max")
            AppLovinSdk.initializeSdk(context, object : AppLovinSdk.SdkInitializationListener {
                val startTime = System.currentTimeMillis()

                override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
                    Log.d(TAG, "MaxAds.initialize use time=${System.currentTimeMillis() - startTime}")
                    completion.complete()
                }
            })
            // Suspends until onSdkInitialized completes the Job, so run returns only once the SDK
            // reports it is ready.
            completion.join()
        }

        private suspend fun initAdMob() {
            val startTime = System.currentTimeMillis()
            MobileAds.initialize(context, AdMobInitListener(startTime, this@SdkInit))

            // This measures only the initialize call itself; the listener logs the time until
            // completion.
            Log.d(TAG, "call MobileAds.initialize use time=${System.currentTimeMillis() - startTime}")
            completion.join()
        }

        class AdMobInitListener(private val startTime: Long, private val sdkInit: SdkInit) :
            OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                Log.d(TAG, "MobileAds.initialize use time=${System.currentTimeMillis() - startTime}")
                sdkInit.completion.complete()
            }
        }

    }

    suspend fun awaitSdk(name: AdSdkName) {
        // Returns without waiting when the name was never enqueued.
        synchronized(initializers) {
            initializers[name]
        }?.awaitCompletion()
    }

    // Runs the queued initializers one after another.
    private suspend fun processQueue() {
        synchronized(pending) {
            // Returning here leaves new entries to the loop that is already active, which picks
            // them up after its current run.
            if (currentInit != null) return
            if (pending.isEmpty()) return

            currentInit = pending.removeAt(0)
        }
        // run suspends until the SDK callback, so the next entry starts only after this one is
        // done.
        currentInit?.run()
        synchronized(pending) {
            currentInit = null
        }
        processQueue() // 继续检查下一个
    }


    fun isSdkKeyValid(sdkName: AdSdkName, context: Context): Boolean {
        return when (sdkName) {
            AdSdkName.Admob -> {
                // A cached answer is returned directly; it is stored only on the Admob branch.
                validationCache?.let { return it }
                var valid = true
                try {
                    val applicationId = context.packageManager.getApplicationInfo(
                        context.packageName, PackageManager.GET_META_DATA
                    ).metaData.getString("com.google.android.gms.ads.APPLICATION_ID")
                    if (TextUtils.isEmpty(applicationId)) {
                        valid = false
                    }
                    // An id containing this zero run is treated as invalid, the same as an empty
                    // id.
                    if (applicationId?.contains("0000000000000000") == true) {
                        valid = false
                    }

                } catch (e: Exception) {
                    // A missing metadata bundle or a failed package lookup lands here and marks
                    // the key invalid.
                    e.printStackTrace()
                    valid = false
                }
                Log.d(TAG, "isSdkKeyValidate sdkName=$sdkName, validate=$valid")
                validationCache = valid
                valid
            }

            else -> true
        }
    }

    fun enqueueSdk(sdkName: AdSdkName, context: Context) {
        var created = false
        val init = synchronized(initializers) {
            // getOrPut runs the lambda only for a new name, so created shows whether this call
            // made the entry; a repeat call reuses the first context.
            initializers.getOrPut(sdkName) {
                created = true
                SdkInit(sdkName, context)
            }
        }

        if (created) { // 避免重复调度
            synchronized(pending) {
                pending.add(init)
            }
            // Each new entry launches its own processQueue, and any launch that finds currentInit
            // set returns at once.
            MainScope().launch {
                processQueue()
            }
        }
    }

}
