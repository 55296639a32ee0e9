/*
 * Holds one current weather observation decoded by Gson from capitalized JSON keys. It nests
 * UnitBeans readings, a TemperatureSummary and a WindBean, and derives a WeatherType from the
 * numeric icon code.
 */
package com.selsator.livewallpaper.component.weather.data

import com.selsator.livewallpaper.component.weather.WeatherType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is a mutable, non-null Kotlin property, but Gson fills fields reflectively, so a
 * missing JSON key can still leave a reference field null at runtime.
 */
data class CurrentWeatherInfo(
    @SerializedName("CloudCover")
    var cloudCover: Int,
    @SerializedName("DewPoint")
    var dewPoint: UnitBeans,
    @SerializedName("EpochTime")
    var epochTime: Int,
    @SerializedName("HasPrecipitation")
    var hasPrecipitation: Boolean,
    @SerializedName("IndoorRelativeHumidity")
    var indoorRelativeHumidity: Int,
    @SerializedName("IsDayTime")
    var isDayTime: Boolean,
    @SerializedName("LocalObservationDateTime")
    var localObservationDateTime: String,
    @SerializedName("RealFeelTemperature")
    var realFeelTemperature: UnitBeans,
    @SerializedName("RealFeelTemperatureShade")
    var realFeelTemperatureShade: UnitBeans,
    @SerializedName("RelativeHumidity")
    var relativeHumidity: Int,
    @SerializedName("Temperature")
    var temperature: UnitBeans,
    @SerializedName("TemperatureSummary")
    var temperatureSummary: TemperatureSummary,
    @SerializedName("WeatherIcon")
    var weatherIcon: Int,
    @SerializedName("WeatherText")
    var weatherText: String,
    @SerializedName("WetBulbTemperature")
    var wetBulbTemperature: UnitBeans,
    @SerializedName("Wind")
    var wind: WindBean
): Serializable {
    /**
     * This property has no backing field, so Gson and Java serialization skip it; each read calls
     * WeatherType.fromValue on the current weatherIcon.
     */
    val weatherType: WeatherType
        get() = WeatherType.fromValue(weatherIcon)
}
