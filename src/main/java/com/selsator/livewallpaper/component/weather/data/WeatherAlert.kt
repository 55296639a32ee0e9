package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One weather alert of a place; uniqueID keys its shown flag.
 */
data class WeatherAlert(
    @SerializedName("UniqueID")
    val uniqueID: String,
    @SerializedName("Type")
    val type: String?,
    @SerializedName("Level")
    val level: String?,
    @SerializedName("Description")
    val description: LastAction?,
    @SerializedName("Area")
    val area: List<AlertArea>
) : Serializable

/** An alert's area with its period in epoch seconds. */
data class AlertArea(
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Text")
    val text: String?,
    @SerializedName("EndTime")
    val endTime: String?,
    @SerializedName("EpochStartTime")
    val epochStartTime: Long,
    @SerializedName("EpochEndTime")
    val epochEndTime: Long
) : Serializable
