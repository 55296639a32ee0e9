/*
 * Holds one day of a forecast as Gson reads it, with each capitalised JSON key tied to a property
 * by SerializedName. Day and night share the DayBean shape, and sun and moon share RiseSet.
 * Implementing Serializable lets the object go through Java serialization, which also needs each
 * nested type to be Serializable.
 */
package com.selsator.livewallpaper.component.weather.data

import com.selsator.livewallpaper.component.weather.WeatherType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DailyForecast(
    @SerializedName("AirAndPollen")
    val airAndPollen: List<AirAndPollen>,
    @SerializedName("Date")
    val date: String,
    @SerializedName("Day")
    val dayWeather: DayBean,
    @SerializedName("DegreeDaySummary")
    val degreeDaySummary: DegreeDaySummary,
    @SerializedName("EpochDate")
    val epochDate: Int,
    @SerializedName("HoursOfSun")
    val hoursOfSun: Double,  //日照时间
    @SerializedName("Link")
    val link: String,
    @SerializedName("MobileLink")
    val mobileLink: String,
    @SerializedName("Moon")
    val moon: RiseSet,
    @SerializedName("Night")
    val nightWeather: DayBean,
    @SerializedName("RealFeelTemperature")
    val realFeelTemperature: Temperature,
    @SerializedName("RealFeelTemperatureShade")
    val realFeelTemperatureShade: Temperature,
    @SerializedName("Sources")
    val sources: List<String>,
    @SerializedName("Sun")
    val sun: RiseSet,//日出日落
    @SerializedName("Temperature")
    val temperature: Temperature
) : Serializable {

    /**
     * Recomputed on every read from the daytime icon only, through WeatherType.fromValue, so the
     * night icon never changes it.
     */
    val weatherType: WeatherType
        get() = WeatherType.fromValue(dayWeather.icon)
}
