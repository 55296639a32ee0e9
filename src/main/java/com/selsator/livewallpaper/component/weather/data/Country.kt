/*
 * Gson model of a country read from capitalized JSON keys; of its fields, only the English name is
 * declared nullable.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Country(
    @SerializedName("ID")
    var iD: String,
    @SerializedName("LocalizedName")
    var localizedName: String,
    @SerializedName("EnglishName")
    var englishName: String?
) : Serializable
