/*
 * Bundles the query settings with the Gson-read forecasts and headline. The first four properties
 * have no SerializedName, so Gson matches them by their field names.
 */
package com.selsator.livewallpaper.component.weather.data

import androidx.annotation.NonNull
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DailyInfo(
    @NonNull var language: String,
    @NonNull var details: Boolean,
    @NonNull var locationKey: String,
    @NonNull var num: Int,
    @SerializedName("DailyForecasts")
    var dailyForecasts: List<DailyForecast>,
    @SerializedName("Headline")
    var headline: Headline,
) : Serializable
