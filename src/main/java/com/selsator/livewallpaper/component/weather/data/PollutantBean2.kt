/*
 * Wraps one Double that Gson reads from the JSON key v.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PollutantBean2(
    @SerializedName("v")
    val v: Double
) : Serializable
