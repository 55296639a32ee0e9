/*
 * Gson model mapping the JSON key "data" to one string.
 */
package com.selsator.livewallpaper.language

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Languages(
    @SerializedName("data")
    val data: String
)
