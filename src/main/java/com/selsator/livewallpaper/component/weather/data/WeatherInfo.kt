/*
 * Gson models for the weather answer and its air quality. airQuality, its data, iaqi and time are
 * declared nullable, and current is a list even though the answer carries a single entry.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer of /blue/weather/info: current conditions (one entry), the hourly and daily forecasts
 * and the air quality. Stored whole as JSON by WeatherRepository.
 */
data class WeatherInfo(
    @SerializedName("current")
    val current: List<CurrentWeatherInfo>,
    @SerializedName("hourly")
    val hourly: List<HourlyForecast>,
    @SerializedName("daily")
    val daily: DailyInfo,
    @SerializedName("airQuality")
    val airQuality: AirQuality?
) : Serializable

/** Air quality; data is absent when the place has no station. */
data class AirQuality(
    @SerializedName("data")
    val data: AirQualityData?
) : Serializable

/**
 * aqi is a plain integer, so a missing key reads as 0.
 */
data class AirQualityData(
    @SerializedName("aqi")
    val aqi: Int,
    @SerializedName("iaqi")
    val iaqi: Iaqi?,
    @SerializedName("time")
    val time: Time?
) : Serializable
