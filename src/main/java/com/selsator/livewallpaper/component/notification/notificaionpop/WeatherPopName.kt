/*
 * Enumerates weather pop names, each with a fixed string value; fromValue resolves a string back
 * to its entry.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

enum class WeatherPopName(val value: String) {
    NoCity("weather_no_city"),
    NoPerm("weather_remind_no_perm"),
    Today("weather_remind_today"),
    Tomorrow("weather_remind_tomorrow"),
    Rain("weather_rain"),
    Storm("weather_storm"),
    Snow("weather_snow"),
    Ice("weather_ice"),
    Fog("weather_fog"),
    WindToday("weather_wind_today"),
    WindTomorrow("weather_wind_tomorrow"),
    BigRainToday("weather_big_rain_today"),
    BigRainTomorrow("weather_big_rain_tomorrow"),
    Air("weather_air"),
    Bad("weather_bad"),
    ;

    companion object {
        /**
         * Searches the entries one by one; an unmatched string, including one in a different case,
         * returns null.
         */
        fun fromValue(value: String): WeatherPopName? {
            return WeatherPopName.entries.find { it.value == value }
        }
    }
}
