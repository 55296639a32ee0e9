/*
 * Holds a time entry that Gson reads from the short JSON keys iso, s, tz and v, where v is the
 * only numeric field.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Time(
    @SerializedName("iso")
    val iso : String,
    @SerializedName("s")
    val s : String,
    @SerializedName("tz")
    val tz: String,
    @SerializedName("v")
    val v : Int
) : Serializable
