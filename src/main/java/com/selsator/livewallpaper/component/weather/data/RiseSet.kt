/*
 * Holds one rise and set record that Gson fills from JSON using the capitalised keys in
 * @SerializedName, and is Serializable for Java serialization.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each event is stored both as an epoch integer and as text, and the set text lives in setStr.
 */
data class RiseSet(
    @SerializedName("Age")
    val age: Int,
    @SerializedName("EpochRise")
    val epochRise: Int,
    @SerializedName("EpochSet")
    val epochSet: Int,
    @SerializedName("Phase")
    val phase: String,
    @SerializedName("Rise")
    val rise: String,
    @SerializedName("Set")
    val setStr: String
):Serializable
