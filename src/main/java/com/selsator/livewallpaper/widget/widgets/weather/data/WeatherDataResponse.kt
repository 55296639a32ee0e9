/*
 * Gson envelope for weather responses, holding the server's code and errmsg plus the WeatherData
 * under data.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WeatherDataResponse(

    @SerializedName("code")
    var ret: Double,

    @SerializedName("errmsg")
    var msg: String,

    @SerializedName("data")
    var data: WeatherData

) : Serializable
