/*
 * Maps numeric weather codes to enum constants, and maps each constant to a small and a large
 * drawable resource and to a coarser weather group. Callers turn an Int code into a constant with
 * fromValue. They then read iconRes or largeIconRes for display, as the adapters in this package
 * do with iconRes, or read simpleWeatherType to merge related conditions. Any unknown code falls
 * back to Null, which draws the sunny icons.
 */
package com.selsator.livewallpaper.component.weather

import androidx.annotation.DrawableRes

import com.selsator.livewallpaper.R

/**
 * value is the numeric code that fromValue matches against. Codes 9, 10, 27 and 28 have no
 * constant, so they resolve to Null like any other unmatched number.
 */
enum class WeatherType(private val value: Int) {
    /**
     * Null carries code 0, so fromValue(0) returns it through a match rather than through the
     * fallback.
     */
    Null(0),

    // 白天
    Sunny(1),
    MostlySunny(2),
    PartlySunny(3),
    IntermittentClouds(4),
    HazySunshine(5),
    MostlyCloudy(6),
    Cloudy(7),
    DrearyOvercast(8),

    // 通用天气
    Fog(11),
    Showers(12),
    MostlyCloudyWShowers(13),
    PartlySunnyWShowers(14),
    TStorms(15),
    MostlyCloudyWTStorms(16),
    PartlySunnyWTStorms(17),
    Rain(18),
    Flurries(19),
    MostlyCloudyWFlurries(20),
    PartlySunnyWFlurries(21),
    Snow(22),
    MostlyCloudyWSnow(23),
    Ice(24),
    Sleet(25),
    FreezingRain(26),

    RainAndSnow(29),

    Hot(30),
    Cold(31),
    Windy(32),

    // 晚上
    ClearNight(33),
    MostlyClearNight(34),
    PartlyCloudyNight(35),
    IntermittentCloudsNight(36),
    HazyMoonlightNight(37),
    MostlyCloudyNight(38),
    PartlyCloudyWShowersNight(39),
    MostlyCloudyWShowersNight(40),
    PartCloudyWTStormsNight(41),
    MostlyCloudyWTStormsNight(42),
    MostlyCloudyWFlurriesNight(43),
    MostlyCloudyWSnowNight(44);

    @get:DrawableRes
    val iconRes: Int
        get() = when (this) {
            Sunny, MostlySunny, Null -> R.mipmap.ic_weather_sunny
            PartlySunny, IntermittentClouds, MostlyCloudy -> R.mipmap.ic_weather_partly_sunny
            Cloudy -> R.mipmap.ic_weather_cloudy
            HazySunshine -> R.mipmap.ic_weather_hazy_sunshine
            DrearyOvercast -> R.mipmap.ic_weather_dreary_overcast

            Fog -> R.mipmap.ic_weather_fog

            Showers -> R.mipmap.ic_weather_showers
            MostlyCloudyWShowers -> R.mipmap.ic_weather_mostly_cloudy_showers
            PartlySunnyWShowers -> R.mipmap.ic_weather_partly_sunny_showers
            Rain -> R.mipmap.ic_weather_rain
            FreezingRain -> R.mipmap.ic_weather_freezing_rain

            TStorms -> R.mipmap.ic_weather_thunderstorms
            MostlyCloudyWTStorms, PartlySunnyWTStorms -> R.mipmap.ic_weather_cloudy_thunderstorms

            Flurries -> R.mipmap.ic_weather_flurries
            MostlyCloudyWFlurries, PartlySunnyWFlurries -> R.mipmap.ic_weather_cloudy_flurries

            Snow -> R.mipmap.ic_weather_snow
            MostlyCloudyWSnow -> R.mipmap.ic_weather_mostly_cloudy_snow

            RainAndSnow -> R.mipmap.ic_weather_rain_and_snow

            Ice -> R.mipmap.ic_weather_ice

            Sleet -> R.mipmap.ic_weather_sleet

            Hot -> R.mipmap.ic_weather_hot
            Cold -> R.mipmap.ic_weather_cold
            Windy -> R.mipmap.ic_weather_windy

            // 晚上
            ClearNight, MostlyClearNight -> R.mipmap.ic_weather_clear_night
            PartlyCloudyNight, IntermittentCloudsNight, MostlyCloudyNight -> R.mipmap.ic_weather_cloudy_night
            HazyMoonlightNight -> R.mipmap.ic_weather_hazy_moonlight_night

            PartlyCloudyWShowersNight, MostlyCloudyWShowersNight -> R.mipmap.ic_weather_showers_night
            PartCloudyWTStormsNight, MostlyCloudyWTStormsNight -> R.mipmap.ic_weather_thunderstorms_night
            MostlyCloudyWFlurriesNight, MostlyCloudyWSnowNight -> R.mipmap.ic_weather_snow_night
        }

    @get:DrawableRes
    val largeIconRes: Int
        get() = when (this) {
            Sunny, MostlySunny, Null -> R.mipmap.ic_weather_sunny_large
            PartlySunny, IntermittentClouds, MostlyCloudy -> R.mipmap.ic_weather_partly_sunny_large
            Cloudy -> R.mipmap.ic_weather_cloudy_large
            HazySunshine -> R.mipmap.ic_weather_hazy_sunshine_large
            DrearyOvercast -> R.mipmap.ic_weather_dreary_overcast_large

            Fog -> R.mipmap.ic_weather_fog_large

            Showers -> R.mipmap.ic_weather_showers_large
            MostlyCloudyWShowers -> R.mipmap.ic_weather_mostly_cloudy_showers_large
            PartlySunnyWShowers -> R.mipmap.ic_weather_partly_sunny_showers_large
            Rain -> R.mipmap.ic_weather_rain_large
            FreezingRain -> R.mipmap.ic_weather_freezing_rain_large

            TStorms -> R.mipmap.ic_weather_thunderstorms_large
            MostlyCloudyWTStorms, PartlySunnyWTStorms -> R.mipmap.ic_weather_cloudy_thunderstorms_large

            Flurries -> R.mipmap.ic_weather_flurries_large
            MostlyCloudyWFlurries, PartlySunnyWFlurries -> R.mipmap.ic_weather_cloudy_flurries_large

            Snow -> R.mipmap.ic_weather_snow_large
            MostlyCloudyWSnow -> R.mipmap.ic_weather_mostly_cloudy_snow_large

            RainAndSnow -> R.mipmap.ic_weather_rain_and_snow_large

            Ice -> R.mipmap.ic_weather_ice_large

            Sleet -> R.mipmap.ic_weather_sleet_large

            Hot -> R.mipmap.ic_weather_hot_large
            Cold -> R.mipmap.ic_weather_cold_large
            Windy -> R.mipmap.ic_weather_windy_large

            // 晚上
            ClearNight, MostlyClearNight -> R.mipmap.ic_weather_clear_night_large
            PartlyCloudyNight, IntermittentCloudsNight, MostlyCloudyNight -> R.mipmap.ic_weather_cloudy_night_large
            HazyMoonlightNight -> R.mipmap.ic_weather_hazy_moonlight_night_large

            PartlyCloudyWShowersNight, MostlyCloudyWShowersNight -> R.mipmap.ic_weather_showers_night_large
            PartCloudyWTStormsNight, MostlyCloudyWTStormsNight -> R.mipmap.ic_weather_thunderstorms_night_large
            MostlyCloudyWFlurriesNight, MostlyCloudyWSnowNight -> R.mipmap.ic_weather_snow_night_large
        }

    val simpleWeatherType: WeatherType
        get() = when (this) {
            Showers, MostlyCloudyWShowers, PartlySunnyWShowers, Rain, FreezingRain,
            PartlyCloudyWShowersNight, MostlyCloudyWShowersNight -> Showers

            TStorms, MostlyCloudyWTStorms, PartlySunnyWTStorms,
            PartCloudyWTStormsNight, MostlyCloudyWTStormsNight -> TStorms

            Snow, MostlyCloudyWSnow, RainAndSnow, MostlyCloudyWFlurriesNight, MostlyCloudyWSnowNight -> Snow

            // Every other constant maps to itself; for example, Fog stays Fog. The daytime
            // Flurries, MostlyCloudyWFlurries and PartlySunnyWFlurries also stay as they are, even
            // though MostlyCloudyWFlurriesNight becomes Snow.
            Ice, Sleet -> Ice
            else -> this
        }


    companion object {
        /**
         * Scans constants in declaration order and returns the first whose value equals the code.
         * For example, fromValue(12) returns Showers, while fromValue(9) finds no match and
         * returns Null. Each call goes through values(), which builds a fresh array.
         */
        fun fromValue(value: Int): WeatherType {
            for (item: WeatherType in WeatherType.values()) {
                if (item.value == value) {
                    return item
                }
            }
            return Null
        }
    }

}
