/*
 * Asks ConnectivityManager, through the application context, about the active network's transport
 * and the data-saver background restriction. It uses the capabilities API from Android M onward
 * and the older NetworkInfo API below that.
 */
package com.selsator.livewallpaper.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * 有关网络的工具类
 */
object NetworkUtils {

    fun isWifiConnected(): Boolean {
        val context: Context = AppUtils.getContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            if (network != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                // On M and above, returns true for either Wi-Fi or cellular transport, while the
                // branch below M accepts Wi-Fi only.
                return capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            }
            return false
        } else {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            return info != null && info.type == ConnectivityManager.TYPE_WIFI
        }
    }

    /**
     * Returns null when the service is missing or the device is below Android N, where
     * restrictBackgroundStatus does not exist. Otherwise it returns true only for
     * RESTRICT_BACKGROUND_STATUS_ENABLED, so the whitelisted and disabled states both give false.
     */
    fun isBackgroundRestricted(): Boolean? {
        val cm =
            AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return cm.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
        }
        return null
    }

}
