/*
 * Holds a region's ID with its localized and English names, mapped by Gson from capitalized JSON
 * keys.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Region(
    @SerializedName("ID")
    var iD:String,
    @SerializedName("LocalizedName")
    var localizedName:String,
    @SerializedName("EnglishName")
    var englishName:String):Serializable
