package com.selsator.livewallpaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 天
data class DailyData(
    @SerializedName("tempmax")
    var tempmax: Double,
    @SerializedName("tempmin")
    var tempmin: Double,
    @SerializedName("day_skycon")
    var daySkyCon: String
) : Serializable
