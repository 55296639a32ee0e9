/*
 * Gson models for a place's administrative area and geographic position. SerializedName maps the
 * capitalised JSON keys, and Gson fills fields reflectively, so a missing key can leave even a
 * non-null property null.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdministrativeArea(
    @SerializedName("ID")
    var iD: String,
    @SerializedName("LocalizedName")
    var localizedName: String,
    @SerializedName("EnglishName")
    var englishName: String,
    @SerializedName("Level")
    var level: Int
) : Serializable

/** Coordinates of a place; the elevation in both unit systems. */
data class GeoPosition(
    @SerializedName("Latitude")
    var latitude: Double,
    @SerializedName("Longitude")
    var longitude: Double,
    @SerializedName("Elevation")
    var elevation: UnitBeans?
) : Serializable
