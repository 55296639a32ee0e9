package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 每天的空气质量
 */
data class Daily(
    @SerializedName("o3")
    val o3: List<PollutantBean>,
    @SerializedName("pm10")
    val pm10: List<PollutantBean>,
    @SerializedName("pm25")
    val pm25: List<PollutantBean>,
    @SerializedName("uvi")
    val uvi: List<PollutantBean>
) : Serializable
