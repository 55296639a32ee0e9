/*
 * Holds a shared refresh interval for weather data and refreshes it from a remote JSON config at
 * most once per REFRESH_INTERVAL window. fetchRefreshInterval returns the stored value right away,
 * and the callback writes any fetched frequency, so the new value reaches only calls made after
 * that callback has run.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import com.selsator.livewallpaper.utils.HttpHelper

abstract class WeatherCloudConfigManager {

    companion object {

        private val TAG: String = WeatherCloudConfigManager::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        private const val REFRESH_INTERVAL: Long = 600000L
        private var refreshIntervalMs: Long = 3600000L
        private var lastUpdateTime: Long = 0L


        fun fetchRefreshInterval(): Long {
            val currentTime = System.currentTimeMillis()
            if (isStale(currentTime)) {
                // Stamped before fetching, so calls in the next ten minutes skip fetching even if
                // this request fails; lastUpdateTime starts at 0, so the first call always
                // fetches.
                lastUpdateTime = currentTime
                fetchConfig { config -> refreshIntervalMs = config?.frequency?.toLong() ?: 3600000L }
            }
            return refreshIntervalMs
        }

        fun fetchConfig(onComplete: (WeatherCloudConfig?) -> Unit) {
            val callback = WeatherCloudConfigCallback(onComplete)

            HttpHelper.get("https://static2.livewallpaper.example/resource/android/mobile/widget/weather_config.json", callback)
        }

        fun isStale(currentTime: Long): Boolean {
            return currentTime - lastUpdateTime > REFRESH_INTERVAL
        }
    }
}
