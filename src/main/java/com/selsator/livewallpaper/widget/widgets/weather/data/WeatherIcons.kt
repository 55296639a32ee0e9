/*
 * getIconMap builds a new list of twelve empty strings on each call; defaultIconMap is the object
 * itself.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

/**
 * The weather icons used when a widget config lists none: one path per code 0..11 of
 * [WeatherDataManager.getWeatherCode]. The tree carries no default icon set, so each is empty
 * (no icon is drawn).
 */
object WeatherIcons {
    val defaultIconMap = this

    fun getIconMap(): List<String> = List(12) { "" }
}
