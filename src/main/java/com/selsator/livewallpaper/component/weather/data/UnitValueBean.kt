package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One measured value with its unit text ("C", "km/h", "mm") and unit type code.
 */
data class UnitValueBean(
    @SerializedName("Value")
    val value: Double,
    @SerializedName("Unit")
    val unit: String,
    @SerializedName("UnitType")
    val unitType: Int
) : Serializable

/** A minimum and maximum, each in both unit systems. */
data class UnitRangeBean(
    @SerializedName("Minimum")
    val minimum: UnitBeans,
    @SerializedName("Maximum")
    val maximum: UnitBeans
) : Serializable
