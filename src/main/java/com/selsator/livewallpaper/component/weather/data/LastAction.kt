/*
 * Holds an English and a localized string that Gson reads from the keys English and Localized.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LastAction(
	@SerializedName("English")
	val english: String,
	@SerializedName("Localized")
	val localized: String
) : Serializable {
}
