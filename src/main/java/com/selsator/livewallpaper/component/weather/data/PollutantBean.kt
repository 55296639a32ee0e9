/*
 * Holds one day's figures parsed by Gson: the day as text, plus integer average, maximum and
 * minimum values.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PollutantBean(
    @SerializedName("avg")
    val avg: Int,
    @SerializedName("day")
    val day: String,
    @SerializedName("max")
    val max: Int,
    @SerializedName("min")
    val min: Int
) : Serializable
