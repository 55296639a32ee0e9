/*
 * Tracks the device's network type as one shared instance and tells listeners on the main thread
 * when it changes. init keeps the application context and registers in the background. Registering
 * creates the ConnectivityManager and resolver, reads a first type, and subscribes a
 * default-network callback or a connectivity broadcast receiver, depending on API level. Both
 * paths call updateNetworkType, which resolves the type in the background and notifies only when
 * it differs from the cached value. release drops pending posts and listeners, then unregisters in
 * the background.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.utils.ThreadUtils

class NetworkMonitor :
    ConnectivityManager.NetworkCallback() {
    /**
     * Holds the application context, not the caller's, so the singleton does not keep an Activity
     * alive.
     */
    private var appContext: Context? = null

    private var connectivityManager: ConnectivityManager? = null
    private var networkTypeResolver: NetworkTypeResolver? = null

    private val listeners = mutableListOf<ContentLifecycle>()

    /**
     * Set only after subscribing succeeds, so an attempt that throws leaves it false and a later
     * init can try again.
     */
    private var registered = false

    /**
     * Lazy, so the receiver is created only on the pre-N path; the same instance is later passed
     * to unregisterReceiver.
     */
    private val receiver: ConnectivityReceiver by lazy {
        ConnectivityReceiver()
    }

    /**
     * Last known type, seeded in register and compared with each new result; it stays NONE until
     * register has run.
     */
    private var currentNetworkType: NetworkType = NetworkType.NONE

    private inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateNetworkType()
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        updateNetworkType()
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        updateNetworkType()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    // Resolves the type off the main thread and notifies listeners on the main thread when it changed.
    private fun updateNetworkType() {
        ThreadUtils.launchInBackground {
            // Events that arrive before register has created the resolver are dropped.
            val networkTypeResolver = networkTypeResolver ?: return@launchInBackground
            val curNetType = networkTypeResolver.getNetworkType()
            // Equal types post nothing, so each transition is reported once; for example, WIFI
            // followed by WIFI yields no second callback.
            if (curNetType == currentNetworkType) {
                return@launchInBackground
            }
            currentNetworkType = curNetType
            // curNetType is captured here, so listeners receive the value resolved in this run
            // even if the cache changes before the post runs.
            mainHandler.post {
                listeners.forEach {
                    it.onNetworkChange(curNetType)
                }
            }
        }
    }

    /**
     * Duplicate adds are ignored, so each listener is notified once per change.
     */
    fun addListener(listener: ContentLifecycle) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun getCurrentNetworkType(): NetworkType {
        return currentNetworkType
    }

    fun release() {
        // Removes notifications that were posted but not yet delivered, so no listener is called
        // after release.
        mainHandler.removeCallbacksAndMessages(null)
        listeners.clear()
        ThreadUtils.launchInBackground {
            unregister()
        }
    }

    private fun register() {
        val context = appContext ?: return
        if (registered) {
            return
        }
        try {
            val connectivityManager = this.connectivityManager
                ?: context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            this.connectivityManager = connectivityManager
            val networkTypeResolver = this.networkTypeResolver ?: NetworkTypeResolver(connectivityManager)
            this.networkTypeResolver = networkTypeResolver
            currentNetworkType = networkTypeResolver.getNetworkType()
            // Below API 24 connectivity changes arrive through the broadcast receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(this)
            } else {
                context.registerReceiver(
                    receiver, IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION
                    )
                )
            }
            registered = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeListener(listener: ContentLifecycle) {
        listeners.remove(listener)
    }

    private fun unregister() {
        if (!registered) {
            return
        }
        registered = false
        try {
            val connectivityManager = this.connectivityManager ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.unregisterNetworkCallback(this)
            } else {
                appContext?.unregisterReceiver(receiver)

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun init(context: Context) {
        this.appContext = context.applicationContext
        ThreadUtils.launchInBackground {
            register()
        }
    }
    companion object {

        /**
         * Created eagerly; every caller of getInstance shares its listeners, registration and
         * cached type.
         */
        private val INSTANCE: NetworkMonitor = NetworkMonitor()

        fun getInstance(): NetworkMonitor {
            return INSTANCE
        }
    }
}
