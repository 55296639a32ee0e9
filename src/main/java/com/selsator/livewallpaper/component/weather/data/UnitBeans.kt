/*
 * Groups imperial and metric UnitValueBean readings from JSON, and either one can be null when its
 * key is absent.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UnitBeans(
    @SerializedName("Imperial")
    val imperial:UnitValueBean?,
    @SerializedName("Metric")
    val metric :UnitValueBean?
):Serializable
