/*
 * Maps the active network to WIFI, MOBILE or NONE. On API 23 and up it reads the active network's
 * transports: Wi-Fi and Ethernet count as WIFI, cellular counts as MOBILE, and missing
 * capabilities count as NONE. If none of those transports matches, it falls back to the deprecated
 * NetworkInfo lookup, which is also the only path below API 23.
 */
package app.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.selsator.livewallpaper.component.common.networkerror.NetworkType

internal class NetworkTypeResolver(private val connectivityManager: ConnectivityManager) {

    fun getNetworkType(): NetworkType {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
                ?: return NetworkType.NONE
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_ETHERNET
                )
            ) {
                return NetworkType.WIFI
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.MOBILE
            }
        }

        // Reached below API 23, or on newer versions when capabilities exist but have none of the
        // three checked transports.
        return getLegacyNetworkType()
    }

    @Suppress("DEPRECATION")
    private fun getLegacyNetworkType(): NetworkType {
        val networkInfo = connectivityManager.activeNetworkInfo
        // A network that is present but not connected is treated the same as no network.
        if (networkInfo == null || !networkInfo.isConnected) {
            return NetworkType.NONE
        }
        return when (networkInfo.type) {
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> NetworkType.MOBILE

            // As in the capability path, Ethernet maps to WIFI; WiMAX does too, and any other
            // legacy type yields NONE.
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX, ConnectivityManager.TYPE_ETHERNET -> NetworkType.WIFI

            else -> NetworkType.NONE
        }
    }
}
