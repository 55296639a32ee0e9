/*
 * Holds one PollutantBean2 per JSON key, which Gson matches through the SerializedName values, so
 * renaming a property leaves parsing unchanged.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization also writes all twelve fields, so it needs PollutantBean2 to be Serializable.
 */
data class Iaqi(
	@SerializedName("co")
	val co: PollutantBean2,
	@SerializedName("dew")
	val dew: PollutantBean2,
	@SerializedName("h")
	val h: PollutantBean2,
	@SerializedName("no2")
	val no2: PollutantBean2,
	@SerializedName("o3")
	val o3: PollutantBean2,
	@SerializedName("p")
	val p: PollutantBean2,
	@SerializedName("pm10")
	val pm10: PollutantBean2,
	@SerializedName("pm25")
	val pm25: PollutantBean2,
	@SerializedName("so2")
	val so2: PollutantBean2,
	@SerializedName("t")
	val t: PollutantBean2,
	@SerializedName("w")
	val w: PollutantBean2,
	@SerializedName("wg")
	val wg: PollutantBean2
) : Serializable {
}
