/*
 * Fetches location, weather and alert data from relative server paths through HttpRequestHandler,
 * keeps the last results as JSON strings in LocalKV via GsonUtils, and derives display values from
 * that stored copy. The load methods return the stored copy unless it is missing or its CacheTimer
 * reports expiry; only then do they request fresh data, overwriting the stored JSON when the
 * response is non-null. All forecast, wind, rain and hourly readers use only the stored weather
 * info, so they yield null, zero or empty text until loadWeatherInfo has saved a response.
 */
package weather

import android.content.Context
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.weather.WeatherType
import com.selsator.livewallpaper.component.weather.data.DailyForecast
import com.selsator.livewallpaper.component.weather.data.HourlyForecast
import com.selsator.livewallpaper.component.weather.data.Location
import com.selsator.livewallpaper.component.weather.data.WeatherAlert
import com.selsator.livewallpaper.component.weather.data.WeatherInfo
import com.selsator.livewallpaper.utils.WeatherUnitAdapter
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit
import app.language.LanguageManager
import renrodex.LocalKV

/**
 * 天气数据仓库
 */
object WeatherRepository {

    //===========================================================================================
    // 配置常量
    //===========================================================================================
    private const val PREF_CITY = "city_data"
    /**
     * Holds the JSON array of the last fetched alerts, read back by loadCachedAlerts.
     */
    private const val PREF_ALERTS = "weather_alert"
    /**
     * Holds the JSON of the last WeatherInfo; every forecast getter below reads this key.
     */
    private const val PREF_UPDATE_INFO = "weather_info"
    /**
     * Prefix only: the alert's unique ID is appended, giving one boolean per alert.
     */
    private const val PREF_ALERT_SHOW = "is_alert_showed_"
    /**
     * Read with a default of true, so notifications count as enabled until false is stored.
     */
    private const val PREF_ALLOW_NOTIFY = "is_allow_weather_notify"

    // 天气缓存过期时间 (1 小时)
    private val weatherInfoCache: CacheTimer by lazy { CacheTimer("weather_info_update_time", 1, TimeUnit.HOURS) }

    // 预警缓存过期时间 (5 分钟)
    private val alertCache: CacheTimer by lazy { CacheTimer("weather_alert_update_time", 5, TimeUnit.MINUTES) }

    //===========================================================================================
    // 网络请求层 (Network)
    //===========================================================================================

    /**
     * 根据坐标获取位置信息
     * @param lat 纬度
     * @param lon 经度
     */
    suspend fun searchLocation(lat: Float, lon: Float): Location? {
        // The current app language is sent so returned place names are localized.
        val geoUrl = "/blue/location/geo/search?q=$lat,$lon&language=${LanguageManager.getCurrentLanguage()}&toplevel=true"

        // The target class given to the factory decides what the response body is parsed into.
        val request = HttpRequestHandler.factory
            .create(Location::class.java)
            .path(geoUrl)
            .build()

        val result = request.get()
        return result.response as Location?
    }

    /**
     * 获取详细天气数据
     * @param lat 纬度
     * @param lon 经度
     */
    suspend fun fetchWeatherInfo(lat: Float, lon: Float): WeatherInfo? {
        val weatherUrl = "/blue/weather/info?q=$lat,$lon&seal=true"

        // cache(true) is a request-builder option, separate from the LocalKV copy and the hourly
        // CacheTimer used by loadWeatherInfo.
        val request = HttpRequestHandler.factory
            .create(WeatherInfo::class.java)
            .path(weatherUrl)
            .cache(true)
            .build()

        val result = request.get()
        return result.response as WeatherInfo?
    }

    /**
     * 获取天气预警
     */
    suspend fun fetchAlerts(city: String): List<WeatherAlert>? {
        val alertUrl = "/blue/weather/info?q=$city&seal=true"

        // Parsed as an array type and turned into a List below.
        val request = HttpRequestHandler.factory
            .create(Array<WeatherAlert>::class.java)
            .path(alertUrl)
            .cache(true)
            .build()

        val result = request.get()
        // A null response stays null through the safe call rather than becoming an empty list.
        return (result.response as Array<WeatherAlert>?)?.toList()
    }

    //===========================================================================================
    // 业务逻辑层 (Business Logic) & 本地存储 (Local Storage)
    //===========================================================================================

    /** 检查是否缺少定位 */
    fun isLocationMissing(ctx: Context): Boolean = getCachedLocation() == null

    /** 保存城市数据 */
    fun saveCity(it: Location) { LocalKV.putString(PREF_CITY, GsonUtils.toJson(it) ?: "") }

    /** 获取城市名称 */
    fun getCityName(): String? = getCachedLocation()?.localizedName

    /** 预警是否已显示 */
    fun isAlertShown(uniqueID: String): Boolean =
        LocalKV.getBoolean(PREF_ALERT_SHOW + uniqueID, false)

    /** 标记预警已显示 */
    fun markAlertShown(uniqueID: String) { LocalKV.putBoolean(PREF_ALERT_SHOW + uniqueID, true) }

    /** 设置是否允许天气通知 */
    fun setWeatherNotifyEnabled(enabled: Boolean) { LocalKV.putBoolean(PREF_ALLOW_NOTIFY, enabled) }

    /** 获取是否允许天气通知 */
    fun isWeatherNotifyEnabled(): Boolean = LocalKV.getBoolean(PREF_ALLOW_NOTIFY, true)


    //===========================================================================================
    // 核心数据加载逻辑 (Cache Strategy)
    //===========================================================================================

    /** 加载城市信息 */
    fun getCachedLocation(): Location? =
        GsonUtils.fromJsonClass(LocalKV.getString(PREF_CITY, ""), Location::class.java)

    /**
     * 加载天气预警
     * @param city 查询的城市
     */
    suspend fun fetchAndSaveAlerts(city: String): List<WeatherAlert>? {
        // Stored alerts are returned as is while present and the five-minute timer has not
        // expired.
        var saveAlerts = loadCachedAlerts()
        if (saveAlerts == null || alertCache.isExpired()) {
            // A null fetch result is returned but not saved, so the older saved JSON stays for the
            // next call.
            saveAlerts = fetchAlerts(city)
            saveAlerts?.let {
                LocalKV.putString(PREF_ALERTS, GsonUtils.toJson(it) ?: "")
            }
        }
        return saveAlerts
    }

    /**
     * 加载详细天气预报
     * @param lat 纬度
     * @param lon 经度
     * @param cachedOnly 为 true 时只返回缓存数据，不发起请求
     */
    suspend fun loadWeatherInfo(lat: Float, lon: Float, cachedOnly: Boolean): WeatherInfo? {
        var saveInfo = getCachedWeatherInfo()
        // Example: cachedOnly=false, stored info present, timer expired, so a fetch runs; with
        // cachedOnly=true the stored info is returned even when null or expired.
        if (!cachedOnly && (saveInfo == null || weatherInfoCache.isExpired())) {
            saveInfo = fetchWeatherInfo(lat, lon)
            // Only a non-null response is written, so a failed fetch leaves the saved JSON in
            // place while this call returns null.
            saveInfo?.let {
                LocalKV.putString(PREF_UPDATE_INFO, GsonUtils.toJson(it) ?: "")
            }
        }
        return saveInfo
    }

    /** 获取历史缓存的天气信息 */
    fun getCachedWeatherInfo(): WeatherInfo? =
        GsonUtils.fromJsonClass(LocalKV.getString(PREF_UPDATE_INFO, ""), WeatherInfo::class.java)

    /** 加载历史缓存的天气预警 */
    fun loadCachedAlerts(): List<WeatherAlert>? =
        GsonUtils.fromJsonClass(LocalKV.getString(PREF_ALERTS, ""), Array<WeatherAlert>::class.java)?.toList()


    //===========================================================================================
    // 天气数据获取工具
    //===========================================================================================

    /** 获取今日预报 */
    fun getTodayForecast(): DailyForecast? = try {
        // get(0) throws on an empty list; the catch turns that, or any other exception here, into
        // null.
        getCachedWeatherInfo()?.daily?.dailyForecasts?.get(0)
    } catch (_: Exception) { null }

    /** 获取明日预报 */
    fun getTomorrowForecast(): DailyForecast? = try {
        // With only one daily entry, index 1 is out of range and the catch returns null.
        getCachedWeatherInfo()?.daily?.dailyForecasts?.get(1)
    } catch (_: Exception) { null }

    /** 获取下一小时预报 */
    fun getSecondHourForecast(): HourlyForecast? = try {
        // Index 1 is the hour after index 0, which isWeatherStartingSoon treats as the current
        // hour.
        getCachedWeatherInfo()?.hourly?.get(1)
    } catch (_: Exception) { null }

    //===========================================================================================
    // 数据格式化逻辑
    //===========================================================================================

    /** 获取今日风速 (带单位转换) */
    fun getTodayWindSpeed(ctx: Context): Long {
        // Only the metric reading is used, converted to km/h by WeatherUnitAdapter and then to
        // Long.
        val wind = getTodayForecast()?.dayWeather?.wind?.speed
        // A missing forecast, wind, speed or metric value all give 0, so a zero result may also
        // mean no data.
        return if (wind != null && wind.metric != null) {
            WeatherUnitAdapter.toKmh(wind.metric.value, wind.metric.unit).toLong()
        } else 0L
    }

    /** 获取明日风速 (带单位转换) */
    fun getTomorrowWindSpeed(context: Context): Long {
        val wind = getTomorrowForecast()?.dayWeather?.wind?.speed
        return if (wind != null && wind.metric != null) {
            WeatherUnitAdapter.toKmh(wind.metric.value, wind.metric.unit).toLong()
        } else 0L
    }

    /** 获取今日风速描述 */
    fun getTodayWindText(context: Context): String {
        // The unit shown is left to WeatherUnitAdapter.formatSpeed with the context; no data gives
        // an empty string.
        val wind = getTodayForecast()?.dayWeather?.wind?.speed
        return if (wind != null && wind.metric != null) {
            WeatherUnitAdapter.formatSpeed(context, wind.metric.value, wind.metric.unit)
        } else ""
    }

    /** 获取明日风速描述 */
    fun getTomorrowWindText(context: Context): String {
        val wind = getTomorrowForecast()?.dayWeather?.wind?.speed
        return if (wind != null && wind.metric != null) {
            WeatherUnitAdapter.formatSpeed(context, wind.metric.value, wind.metric.unit)
        } else ""
    }

    //===========================================================================================
    // 降雨量处理
    //===========================================================================================

    /** 获取今日降雨量 (数值) */
    fun getTodayRain(ctx: Context): Long {
        // Unlike wind speed, the rain value goes through no unit conversion; absent data gives 0.
        return getTodayForecast()?.dayWeather?.rain?.value?.toLong() ?: 0L
    }

    /** 获取今日降雨量 (格式化文本) */
    fun getTodayRainText(context: Context): String {
        // orEmpty turns a missing rain block into empty text rather than null.
        return getTodayForecast()?.dayWeather?.rain?.let {
            WeatherUnitAdapter.formatRainfall(context, it.value, it.unit)
        }.orEmpty()
    }

    /** 获取明日降雨量 (数值) */
    fun getTomorrowRain(ctx: Context): Long {
        return getTomorrowForecast()?.dayWeather?.rain?.value?.toLong() ?: 0L
    }

    /** 获取明日降雨量 (格式化文本) */
    fun getTomorrowRainText(context: Context): String {
        return getTomorrowForecast()?.dayWeather?.rain?.let {
            WeatherUnitAdapter.formatRainfall(context, it.value, it.unit)
        }.orEmpty()
    }

    /**
     * 判断天气是否即将发生 (例如: 现在晴天，下一小时下雨)
     */
    fun isWeatherStartingSoon(ctx: Context, type: WeatherType): Boolean {
        // No stored info or no hourly list yields false.
        val hours = getCachedWeatherInfo()?.hourly ?: return false

        // Two entries are needed: one for the current hour and one for the next.
        if (hours.size < 2) return false

        // Example: hours[0] sunny, hours[1] rain, type rain gives true; both rain gives false,
        // since that weather is already under way.
        val currentHourWeather = hours[0].weatherType.simpleWeatherType
        val nextHourWeather = hours[1].weatherType.simpleWeatherType

        // 当前天气 != 目标天气 && 下一小时 == 目标天气
        return (currentHourWeather != type && nextHourWeather == type)
    }

    /** 获取下一小时时间 */
    fun getNextHourTimeText(context: Context): String {
        // With no second hourly entry, toString on the null result gives the text "null".
        return getSecondHourForecast()?.dateTime.toString()
    }

}
