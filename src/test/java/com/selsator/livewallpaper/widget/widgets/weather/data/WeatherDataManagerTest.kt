/*
 * Checks that weather for one city code is first fetched from the stub backend, and that a second
 * request gets back the same object from the cache.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule
import stubserver.idleUntil

/** J36: the weather widgets' data comes from the backend for the widget's city, then from the cache. */
@RunWith(RobolectricTestRunner::class)
class WeatherDataManagerTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun cityWeatherIsFetchedThenServedFromTheCache() {
        var data: WeatherData? = null
        WeatherDataManager.getWeather("100001") { data = it }
        idleUntil(50) { data != null }
        assertEquals(12.0, data!!.temp, 0.01)
        assertEquals(5, data!!.dailyDataMap.size)
        var cached: WeatherData? = null
        // The test does not idle between this call and the assertion, so the cached answer must
        // reach the callback before getWeather returns.
        WeatherDataManager.getWeather("100001") { cached = it }
        assertSame(data, cached)
    }
}
