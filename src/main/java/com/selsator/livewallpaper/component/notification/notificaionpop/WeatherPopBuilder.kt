/*
 * Builds the notification content for one weather pop identified by popId. buildPop maps popId to
 * a WeatherPopName. An unknown id returns content holding only popId. A known id gets a default
 * body, then a per-kind image resource, a title and sometimes a source or body, and finally the
 * current city name as summary. Titles come from WeatherRepository forecasts, wind and rain text,
 * the next-hour time or a passed-in weather alert. The Today and Tomorrow kinds return null when
 * no forecast exists, so callers must handle a missing pop.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.content.Context
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.weather.data.WeatherAlert
import com.selsator.livewallpaper.utils.WeatherUnitAdapter
import dranotia.CalendarUtil
import weather.WeatherRepository

class WeatherPopBuilder(val context: Context, val popId: String) {
    fun buildPop(weatherAlert: WeatherAlert? = null): NotificationPop.PopModel.PopContent? {
        // Although typed as nullable, model is assigned a new instance and never reassigned, so
        // each safe call below does assign.
        var model: NotificationPop.PopModel.PopContent? = NotificationPop.PopModel.PopContent()
        model?.popId = popId
        val weatherPop = WeatherPopName.fromValue(popId)
        // Unknown ids skip the default body and the city summary.
        if (weatherPop == null) {
            return model
        }
        model?.body = context.getString(R.string.s1hwv3q5ufy)
        when (weatherPop) {
            WeatherPopName.Tomorrow -> {
                val tomorrowForecast = WeatherRepository.getTomorrowForecast()
                // No forecast means no pop at all. A missing weather type below still returns
                // content.
                if (tomorrowForecast == null) {
                    return null
                } else {
                    val weather = tomorrowForecast.weatherType
                    // With a null weather type the content gets no image, title or source, only
                    // the default body and later the city summary.
                    if (weather != null) {
                        model?.imageUrl = weather.iconRes.toString()
                        val minTemp = WeatherUnitAdapter.formatTemperature(
                            context,
                            tomorrowForecast.temperature.minimum.value,
                            tomorrowForecast.temperature.minimum.unit
                        )  // 最低温
                        val maxTemp = WeatherUnitAdapter.formatTemperature(
                            context,
                            tomorrowForecast.temperature.maximum.value,
                            tomorrowForecast.temperature.maximum.unit
                        ) // 最高温
                        // Joins the day phrase with the range: phrase Cloudy, min 12 and max 20
                        // give "Cloudy 12~20", with units as formatTemperature renders them.
                        model?.title =
                            String.format(
                                "%s %s~%s",
                                tomorrowForecast.dayWeather.iconPhrase,
                                minTemp,
                                maxTemp
                            )
                        
                        // Sets the same body string already assigned before the when.
                        model?.body = context.getString(R.string.s1hwv3q5ufy)
                        model?.source = context.getString(R.string.x57umZjs)
                    }
                }
            }

            WeatherPopName.Today -> {
                val todayForecast = WeatherRepository.getTodayForecast()

                if (todayForecast == null) {
                    return null
                } else {
                    // Unlike Tomorrow, the weather type is used here without a null check.
                    model?.imageUrl = todayForecast.weatherType.iconRes.toString()
                    val minTemp = WeatherUnitAdapter.formatTemperature(
                        context,
                        todayForecast.temperature.minimum.value,
                        todayForecast.temperature.minimum.unit
                    )  // 最低温
                    val maxTemp = WeatherUnitAdapter.formatTemperature(
                        context,
                        todayForecast.temperature.maximum.value,
                        todayForecast.temperature.maximum.unit
                    ) // 最高温
                    model?.title = String.format("%s %s~%s",todayForecast.dayWeather.iconPhrase,  minTemp, maxTemp)
                    model?.source = context.getString(R.string.renvevel)
                }
            }

            WeatherPopName.Rain -> {
                // imageUrl carries a mipmap resource id as a decimal string, not a URL. The
                // next-hour kinds fill a string resource with the formatted next-hour clock,
                // falling back to "00:00" when the repository has no time, and set no source.
                model?.imageUrl = R.mipmap.mipmapIcon2131689606.toString()
                model?.title =
                    context.getString(
                        R.string.kda,
                        CalendarUtil.formatClock(
                            WeatherRepository.getNextHourTimeText(
                                context
                            ) ?: "00:00"
                        )
                    )
                
            }

            WeatherPopName.Storm -> {
                model?.imageUrl = R.mipmap.zalbetor.toString()
                model?.title =
                    context.getString(
                        R.string.Zmql9vf,
                        CalendarUtil.formatClock(
                            WeatherRepository.getNextHourTimeText(
                                context
                            ) ?: "00:00"
                        )
                    )
                
            }

            WeatherPopName.Snow -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689617.toString()
                model?.title =
                    context.getString(
                        R.string.vhrd86,
                        CalendarUtil.formatClock(
                            WeatherRepository.getNextHourTimeText(
                                context
                            ) ?: "00:00"
                        )
                    )
                
            }

            WeatherPopName.Ice -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689567.toString()
                model?.title =
                    context.getString(
                        R.string.kwms5ha82,
                        CalendarUtil.formatClock(
                            WeatherRepository.getNextHourTimeText(
                                context
                            ) ?: "00:00"
                        )
                    )
                
            }

            WeatherPopName.Fog -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689552.toString()
                model?.title =
                    context.getString(
                        R.string.uvbihcg,
                        CalendarUtil.formatClock(
                            WeatherRepository.getNextHourTimeText(
                                context
                            ) ?: "00:00"
                        )
                    )
                
            }

            // The wind and heavy-rain kinds put repository text into the title, and set source to
            // the same string as Today or Tomorrow, matching their day.
            WeatherPopName.WindToday -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689636.toString()
                model?.title = context.getString(R.string.u3o,
                    WeatherRepository.getTodayWindText(
                        context
                    )
                )

                
                model?.source = context.getString(R.string.renvevel)
            }

            WeatherPopName.WindTomorrow -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689636.toString()
                model?.title =
                    context.getString(
                        R.string.awo5nzf8,
                        WeatherRepository.getTomorrowWindText(
                            context
                        )
                    )
                
                model?.source = context.getString(R.string.x57umZjs)
            }

            WeatherPopName.BigRainToday -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689606.toString()
                model?.title =
                    context.getString(
                        R.string.q3r4Z0t6,
                        WeatherRepository.getTodayRainText(
                            context
                        )
                    )
                
                model?.source = context.getString(R.string.renvevel)
            }

            WeatherPopName.BigRainTomorrow -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689606.toString()
                model?.title =
                    context.getString(
                        R.string.vj,
                        WeatherRepository.getTomorrowRainText(
                            context
                        )
                    )
                
                model?.source = context.getString(R.string.x57umZjs)
            }

            WeatherPopName.Air -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689665.toString()
                // Uses a fixed title string with no format argument.
                model?.title = context.getString(R.string.oi342b)
            }

            WeatherPopName.Bad -> {
                model?.imageUrl = R.mipmap.tortarix.toString()
                // The title is set only when the alert and its description are present; otherwise
                // Bad content has an image but no title.
                weatherAlert?.description?.let {
                    model?.title = weatherAlert?.description?.localized!!
                }
            }

            WeatherPopName.NoCity -> {
                model?.imageUrl = R.mipmap.mipmapIcon2131689666.toString()
                model?.title = context.getString(R.string.oqjz4Zr95iy)
                // NoCity replaces the default body, while NoPerm below sets the same body as the
                // default.
                model?.body = context.getString(R.string.g9wf2zmt3)
            }

            WeatherPopName.NoPerm -> {
                model?.imageUrl = R.mipmap.tortarix.toString()
                model?.title = context.getString(R.string.lyvt)
                model?.body = context.getString(R.string.s1hwv3q5ufy)
            }
        }

        // Every known kind that reaches this point gets the city name as summary, whatever its
        // title.
        model?.summary = WeatherRepository.getCityName()
        return model
    }
}
