/*
 * Holds a single frequency number read from the JSON key frequency.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WeatherCloudConfig(
    @SerializedName("frequency")
    var frequency:Double
)  : Serializable
