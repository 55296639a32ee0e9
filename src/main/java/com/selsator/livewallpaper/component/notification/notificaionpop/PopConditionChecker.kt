/*
 * Decides whether one configured pop condition holds by comparing a live measurement against a
 * configured threshold. A caller sets value (which measurement), timeString (the threshold), unit
 * and operator, then calls isConditionMet. That method picks the actual number v2 from the weather
 * repository, the install age or the clock, scales the threshold v1 by the unit, and applies the
 * operator as v2 against v1. The fields are plain mutable state, so all of them must be set before
 * the call, and an instance checks one condition at a time.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.content.Context
import com.selsator.livewallpaper.component.weather.WeatherType
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.LogUtils
import dranotia.CalendarUtil
import weather.WeatherRepository
import java.util.Locale

@Suppress("ReturnCount")
class PopConditionChecker(ctx:Context) {
    companion object{
        private val TAG = LogTags.tag
    }
    var context = ctx
    var value = ""
    var timeString = ""
    var operator = ""
    var unit:String = ""

    fun isConditionMet():Boolean {
        // A blank or non-numeric threshold becomes 0. v2 starts at 1, but every branch below
        // reassigns it.
        var v1 = timeString.toLongOrNull() ?: 0L
        var v2 = 1L
        when(value.lowercase(Locale.ROOT)) {
            "tomorrow_rain_vale" -> {
                v2 = WeatherRepository.getTomorrowRain(context)
            }

            "tomorrow_wind_speed" -> {
                v2 = WeatherRepository.getTomorrowWindSpeed(context)
            }

            "today_rain_value" -> {
                v2 = WeatherRepository.getTodayRain(context)
            }

            "today_wind_speed" -> {
                v2 = WeatherRepository.getTodayWindSpeed(context)
            }

            "install_time" -> {
                // v1 is in seconds once the unit is applied, e.g. threshold 2 with unit hour gives
                // 7200.
                v2 = (System.currentTimeMillis() - AppUtils.getInstallTime())/1000
            }

            "rain_next_hour" -> {
                // Yields 1 when the weather starts soon. Otherwise value holds the non-numeric key
                // itself, so it parses to nothing and gives 0, which suits the 'true' and 'false'
                // operators.
                v2 = if(WeatherRepository.isWeatherStartingSoon(context, WeatherType.Rain))
                    1
                else
                    value.toLongOrNull() ?: 0L
            }

            "snow_next_hour" -> {
                v2 = if(WeatherRepository.isWeatherStartingSoon(context, WeatherType.Snow))
                    1
                else
                    value.toLongOrNull() ?: 0L
            }

            "fog_next_hour" -> {
                v2 = if(WeatherRepository.isWeatherStartingSoon(context, WeatherType.Fog))
                    1
                else
                    value.toLongOrNull() ?: 0L
            }

            "ice_next_hour" -> {
                v2 = if(WeatherRepository.isWeatherStartingSoon(context, WeatherType.Ice))
                    1
                else
                    value.toLongOrNull() ?: 0L
            }

            "storm_next_hour" -> {
                v2 = if(WeatherRepository.isWeatherStartingSoon(context, WeatherType.TStorms))
                    1
                else
                    value.toLongOrNull() ?: 0L
            }

            "show_max_time", "show_min_time" -> {
                // Both sides become epoch seconds, so the threshold is a calendar moment and v2 is
                // now; with 'ge' the check holds once that moment has passed.
                v1 = CalendarUtil.parseCalendar(timeString).timeInMillis/1000
                v2 = System.currentTimeMillis()/1000
            }

            "show_max_today_time", "show_min_today_time" -> {
                // Same comparison as above, but the threshold is a time of day turned into a full
                // Calendar by parseTimeOfDay.
                v1 = CalendarUtil.parseTimeOfDay(timeString).timeInMillis/1000
                v2 = System.currentTimeMillis()/1000
            }
            "no_located" ->{
                v2 = if(WeatherRepository.isLocationMissing(context)){
                    1
                }else{
                    value.toLongOrNull() ?: 0L
                }
            }
            else -> {
                // Any other key is read as a literal number, so value "5" compares 5 against the
                // threshold; a non-numeric unknown key gives 0.
                v2 = value.toLongOrNull() ?: 0L
            }
        }

        // Only the threshold is scaled. An empty or unmatched unit leaves v1 as given.
        when(unit.lowercase(Locale.ROOT)) {
            "sec" -> {}
            "min" -> {
                v1 *= 60
            }
            "hour" -> {
                v1 *= 3600
            }
        }

        // 'true' and 'false' ignore the threshold and test v2 alone; any unknown operator yields
        // false.
        val ret = when(operator.lowercase(Locale.ROOT)) {
            "ge" -> { v2 >= v1 }
            "gt" -> { v2 > v1 }
            "eq" -> { v2 == v1 }
            "le" -> { v2 <= v1 }
            "lt" -> { v2 < v1 }
            "true" -> { v2 > 0 }
            "false" -> { v2 == 0L }
            else -> { false }
        }
        LogUtils.logInfo("${TAG}","check condition: $value $v2(actual) $operator $v1(config), ret:$ret")
        return ret
    }
}
