/*
 * Gson models for parts of a daily forecast: the day or night half, an air or pollen reading,
 * degree-day heating and cooling, the headline text and a wind direction. Gson fills fields
 * reflectively, so properties typed non-null can still be null when the JSON omits them.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The day or night half of a daily forecast.
 */
data class DayBean(
    @SerializedName("Icon")
    val icon: Int,
    @SerializedName("IconPhrase")
    val iconPhrase: String,
    @SerializedName("HasPrecipitation")
    val hasPrecipitation: Boolean,
    @SerializedName("PrecipitationProbability")
    val precipitationProbability: Int,
    @SerializedName("Wind")
    val wind: WindBean?,
    @SerializedName("Rain")
    val rain: UnitValueBean?
) : Serializable

data class AirAndPollen(
    @SerializedName("Name")
    val name: String,
    @SerializedName("Value")
    val value: Int,
    @SerializedName("Category")
    val category: String
) : Serializable

data class DegreeDaySummary(
    @SerializedName("Heating")
    val heating: UnitValueBean?,
    @SerializedName("Cooling")
    val cooling: UnitValueBean?
) : Serializable

data class Headline(
    @SerializedName("Text")
    val text: String
) : Serializable

/**
 * Degrees as a number; the localized and English names may be missing.
 */
data class DirectionBean(
    @SerializedName("Degrees")
    val degrees: Double,
    @SerializedName("Localized")
    val localized: String?,
    @SerializedName("English")
    val english: String?
) : Serializable
