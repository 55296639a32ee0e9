/*
 * Serves per-city weather, fetched by POST and cached in memory. getWeather reads the remotely
 * configured refresh interval and one shared request timestamp. It fetches when that timestamp is
 * older than the interval or the city has no cached entry. Otherwise it answers directly from
 * cache. A successful response fills the cache before the caller's callback runs, and the other
 * helpers map AQI values and weather descriptions to labels and icon indexes.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.utils.HttpHelper
import com.tool.commonlib.utils.GsonUtils
import org.json.JSONObject

abstract class WeatherDataManager {

    companion object {

        private val TAG: String = WeatherDataManager::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        /**
         * Keyed by city id; entries are only overwritten, never removed, so an old entry is served
         * until the next timed fetch.
         */
        private var cache: MutableMap<String, WeatherData> = mutableMapOf()

        /**
         * Shared across all cities, so a fetch for one city also restarts the interval for the
         * others.
         */
        private var lastRequestTime: Long = 0

        /** Lets the next getWeather fetch again, after a failed request. */
        fun resetRequestTime() {
            lastRequestTime = 0
        }

        fun isExpired(currentTime: Long, refreshInterval: Long): Boolean {
            return currentTime - lastRequestTime > refreshInterval
        }

        fun fetchWeather(cityId: String, onComplete: (WeatherData?) -> Unit) {
            val headers = HashMap<String, String>()
            headers["from"] = "wallpaper"
            headers["Content-Type"] = "application/json"
            val param = HashMap<String, String>()
            param["cityid"] = cityId
            val json = GsonUtils.toJsonString(param)
             // Only a non-null response is cached; null goes straight to onComplete and leaves any
             // earlier entry in place.
             val callback = Callback { response ->
                response?.let {
                    cache[cityId] = response
                    onComplete(response)
                } ?: onComplete(null)
            }
            HttpHelper.postJson(HttpRequestHandler.baseUrl + "/blue/weather/info", headers, JSONObject(json), callback)
        }

        fun isCacheMissing(cityId: String): Boolean {
            return cache.isEmpty() || cache[cityId] == null
        }

        fun getAirQualityLevel(aqi: Int): String {
            return when {
                aqi in 0..50 -> "优"
                aqi in 51..100 -> "良"
                aqi in 101..150 -> "轻度污染"
                // Branches are checked in order, so 150 matches the earlier 101..150 range;
                // negative values fall to else.
                aqi in 150..200 -> "中度污染"
                aqi in 201..300 -> "重度污染"
                aqi >= 301 -> "严重污染"
                else -> "优"
            }
        }

        // Maps a weather description to an icon index; 11 for unknown or null descriptions
        fun getWeatherCode(weather: String?): Int {
            return when (weather) {
                "雷阵雨伴有冰雹" -> 5
                "暴雨到大暴雨" -> 4
                "晴" -> 0
                "阴" -> 2
                "雾" -> 9
                "霾" -> 10
                "中雨" -> 3
                "中雪" -> 7
                "冻雨" -> 3
                "多云" -> 1
                "大雨" -> 4
                "大雪" -> 8
                "大雾" -> 9
                "小雨" -> 3
                "小雪" -> 6
                "扬沙" -> 10
                "暴雨" -> 4
                "暴雪" -> 8
                "浮尘" -> 10
                "浓雾" -> 9
                "阵雨" -> 3
                "阵雪" -> 6
                "中度霾" -> 10
                "严重霾" -> 10
                "大暴雨" -> 4
                "强浓雾" -> 9
                "沙尘暴" -> 10
                "重度霾" -> 10
                "雨夹雪" -> 6
                "雷阵雨" -> 5
                "中到大雨" -> 4
                "中到大雪" -> 8
                "大到暴雨" -> 4
                "大到暴雪" -> 8
                "小到中雨" -> 3
                "小到中雪" -> 7
                "强沙尘暴" -> 10
                "特大暴雨" -> 4
                "特强浓雾" -> 9
                "大暴雨到特大暴雨" -> 4
                else -> 11
            }
        }

        fun getWeather(cityId: String?, onComplete: (WeatherData?) -> Unit) {
            val refreshInterval = WeatherCloudConfigManager.fetchRefreshInterval()

            val currentTime = System.currentTimeMillis()

            // A null cityId is used as the empty-string key. Example: interval 3600000, last
            // request 600000 ms ago, city cached: neither check holds and the cached value is
            // returned.
            if (isExpired(currentTime, refreshInterval) || isCacheMissing(cityId ?: "")) {
                // Stamped before the request, so a failing fetch still blocks refetches for cached
                // cities until resetRequestTime is called.
                lastRequestTime = currentTime
                fetchWeather(cityId ?: "", onComplete)
            } else {
                onComplete(cache[cityId ?: ""])
            }
        }
    }
}
