/*
 * Maps a JSON time-zone object through Gson. All fields are mutable vars, and code, name and
 * nextOffsetChange are nullable.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * gmtOffset is a Float, so fractional offsets such as 5.5 can be held.
 */
data class TimeZone(
    @SerializedName("Code")
    var code:String?,
    @SerializedName("Name")
    var name:String?,
    @SerializedName("GmtOffset")
    var gmtOffset:Float,
    @SerializedName("IsDaylightSaving")
    var isDaylightSaving:Boolean,
    @SerializedName("NextOffsetChange")
    var nextOffsetChange:String?
):Serializable
