/*
 * Maps one JSON admin-area entry through Gson. The level is a plain int, while both names are
 * nullable, so Gson can leave them null when they are absent.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SupplementalAdminAreas(
    @SerializedName("Level")
    var level: Int,
    @SerializedName("LocalizedName")
    var localizedName: String?,
    @SerializedName("EnglishName")
    var englishName: String?
):Serializable
