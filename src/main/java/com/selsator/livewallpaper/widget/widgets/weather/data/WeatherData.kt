/*
 * Gson-mapped weather payload for one city, where JSON keys pubdate and daily fill differently
 * named properties; Serializable allows passing it in serialized form.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WeatherData(

    @SerializedName("temp")
    var temp: Double,

    @SerializedName("aqi")
    var aqi: Double,

    @SerializedName("pubdate")
    var updateTime: String,

    @SerializedName("humi")
    var humi: Float,

    @SerializedName("daily")
    var dailyDataMap: Array<DailyData>

) : Serializable
