/*
 * Carries three UnitRangeBean ranges parsed from JSON, which Room also flattens into the owning
 * entity's table through @Embedded.
 */
package com.selsator.livewallpaper.component.weather.data

import androidx.room.Embedded
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each range gets its own column prefix so their columns don't collide, and changing a prefix
 * renames stored columns.
 */
data class TemperatureSummary(
    @SerializedName("Past12HourRange")
    @Embedded(prefix = "p12h_")
    val past12HourRange: UnitRangeBean,
    @SerializedName("Past24HourRange")
    @Embedded(prefix = "p124h_")
    val past24HourRange: UnitRangeBean,
    @SerializedName("Past6HourRange")
    @Embedded(prefix = "p6h_")
    val past6HourRange: UnitRangeBean
) : Serializable
