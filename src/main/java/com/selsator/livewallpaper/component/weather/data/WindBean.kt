/*
 * Gson-mapped wind reading that pairs an optional direction with a required speed, read from
 * capitalized JSON keys.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WindBean(
    @SerializedName("Direction") val direction: DirectionBean?,
    @SerializedName("Speed") val speed: UnitBeans
) : Serializable {
}
