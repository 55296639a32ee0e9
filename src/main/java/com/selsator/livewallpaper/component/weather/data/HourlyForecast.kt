/*
 * Holds one hour of a weather forecast as a plain record, filled from JSON keyed by the
 * capitalised names in each SerializedName annotation, while the four unannotated fields at the
 * top are matched by their own names or set by the app. Nested measurements arrive as
 * UnitValueBean and WindBean objects, and the icon code is turned into a WeatherType on demand.
 */
package com.selsator.livewallpaper.component.weather.data

import com.selsator.livewallpaper.component.weather.WeatherType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implementing Serializable lets an instance be written with Java serialization, which succeeds
 * only if every nested bean is serializable too; as a data class, equality, hashCode and copy
 * cover only these constructor properties.
 */
data class HourlyForecast(
    var language: String,
    var position: Int,
    var groupNum: Int,
    var locationKey: String,
    @SerializedName("Ceiling")
    var ceiling: UnitValueBean,
    @SerializedName("CloudCover")
    var cloudCover: Int,
    @SerializedName("DateTime")
    var dateTime: String,
    @SerializedName("DewPoint")
    var dewPoint: UnitValueBean,
    @SerializedName("EpochDateTime")
    var epochDateTime: Int,
    @SerializedName("Evapotranspiration")
    var evapotranspiration: UnitValueBean,
    @SerializedName("HasPrecipitation")
    var hasPrecipitation: Boolean,
    @SerializedName("Ice")
    var ice: UnitValueBean,
    @SerializedName("IceProbability")
    var iceProbability: Int,
    @SerializedName("IconPhrase")
    var iconPhrase: String,
    @SerializedName("IndoorRelativeHumidity")
    var indoorRelativeHumidity: Int,
    @SerializedName("IsDaylight")
    var isDaylight: Boolean,
    @SerializedName("Link")
    var link: String?,
    @SerializedName("MobileLink")
    var mobileLink: String?,
    @SerializedName("PrecipitationIntensity")
    var precipitationIntensity: String?,
    @SerializedName("PrecipitationProbability")
    var precipitationProbability: Int,
    @SerializedName("PrecipitationType")
    var precipitationType: String?,
    @SerializedName("Rain")
    var rain: UnitValueBean,
    @SerializedName("RainProbability")
    var rainProbability: Int,
    @SerializedName("RealFeelTemperature")
    var realFeelTemperature: UnitValueBean,
    @SerializedName("RealFeelTemperatureShade")
    var realFeelTemperatureShade: UnitValueBean,
    @SerializedName("RelativeHumidity")
    var relativeHumidity: Int,
    @SerializedName("Snow")
    var snow: UnitValueBean,
    @SerializedName("SnowProbability")
    var snowProbability: Int,
    @SerializedName("SolarIrradiance")
    var solarIrradiance: UnitValueBean?,
    @SerializedName("Temperature")
    var temperature: UnitValueBean?,
    @SerializedName("ThunderstormProbability")
    var thunderstormProbability: Int,
    @SerializedName("TotalLiquid")
    var totalLiquid: UnitValueBean,
    @SerializedName("UVIndex")
    var uVIndex: Int,
    @SerializedName("UVIndexText")
    var uVIndexText: String?,
    @SerializedName("Visibility")
    var visibility: UnitValueBean,
    @SerializedName("WeatherIcon")
    var weatherIcon: Int,
    @SerializedName("WetBulbTemperature")
    var wetBulbTemperature: UnitValueBean,
    @SerializedName("Wind")
    var wind: WindBean
) : Serializable {

    // Has no backing field, so it is left out of equals, hashCode, toString and serialized output,
    // and it follows the current weatherIcon even after that field is reassigned.
    val weatherType: WeatherType
        get() {
            // Recomputed on every read rather than cached, so each access repeats the lookup from
            // the integer icon code.
            return WeatherType.fromValue(weatherIcon)
        }
}
