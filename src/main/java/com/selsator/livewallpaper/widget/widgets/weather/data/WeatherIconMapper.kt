/*
 * Picks an icon path for a weather description, using the getWeatherCode index into the supplied
 * list and falling back to the default icon map when the list is empty or too short.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

object WeatherIconMapper {

    fun getIconPath(iconPathList: List<String>, weather: String?): String {
        val index = WeatherDataManager.getWeatherCode(weather)
        return if (iconPathList.isEmpty()) {
            WeatherIcons.defaultIconMap.getIconMap()[index]
        } else if (index in 0..iconPathList.lastIndex) {
            iconPathList[index]
        } else {
            WeatherIcons.defaultIconMap.getIconMap()[index]
        }
    }

}
