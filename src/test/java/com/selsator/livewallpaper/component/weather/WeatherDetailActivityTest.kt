/*
 * Three tests of the weather flow against the stub backend. Two grant location permissions and
 * fake a GPS last-known location before building WeatherDetailActivity. At London's coordinates
 * the place's name and weather must appear and the place must be cached in WeatherRepository. A
 * mid-ocean point must cache nothing and leave the activity open. The third test calls
 * loadWeatherInfo directly and moves the stored update time back, showing that cached weather is
 * reused within an hour and fetched again after.
 */
package com.selsator.livewallpaper.component.weather

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.selsator.livewallpaper.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import renrodex.LocalKV
import stubserver.BackendRule
import stubserver.idleUntil
import weather.WeatherRepository

/** J40: the weather detail finds the place of the device's location, then shows and caches its weather; an unknown place stores nothing. */
@RunWith(RobolectricTestRunner::class)
class WeatherDetailActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun locationGivesPlaceAndItsWeather() {
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted first so the activity can read the location set
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.12 })
        Robolectric.buildActivity(WeatherDetailActivity::class.java).setup().use { c ->
            val text = c.get().requireViewById<TextView>(R.id.s1hwv3q5ufy)
            // The weather text fills in asynchronously, so the wait ends once it reads Cloudy.
            idleUntil(50) { text.text == "Cloudy" }
            assertEquals("Cloudy", text.text)
            assertEquals("London", c.get().requireViewById<TextView>(R.id.qvw1ihfgut0).text)
            assertEquals("London", WeatherRepository.getCachedLocation()!!.localizedName)
        }
    }

    @Test
    fun unknownPlaceIsNotStored() {
        val app = RuntimeEnvironment.getApplication()
        LocalKV.putString("city_data", "")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // mid-ocean: no place of the backend's (stubs/server/data/places.json) lies near
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 0.0; longitude = -30.0 })
        Robolectric.buildActivity(WeatherDetailActivity::class.java).setup().use { c ->
            idleUntil(20) { WeatherRepository.getCachedLocation() != null }
            assertNull(WeatherRepository.getCachedLocation())
            // Finding no place must not close the activity.
            assertFalse(c.get().isFinishing)
        }
    }

    @Test
    fun storedWeatherHoldsForAnHour() = runBlocking {
        LocalKV.putString("weather_info", "")
        // With cachedOnly set and nothing fetched yet, no weather is returned.
        assertNull(WeatherRepository.loadWeatherInfo(51.5f, -0.12f, cachedOnly = true))
        // Loads weather, or with cachedOnly reads only the cache, and returns the first current
        // entry's text; the !! makes a missing result fail the test.
        fun phrase(lat: Float, lon: Float, cachedOnly: Boolean = false) =
            runBlocking { WeatherRepository.loadWeatherInfo(lat, lon, cachedOnly)!!.current[0].weatherText }
        assertEquals("Cloudy", phrase(51.5f, -0.12f))
        // 3,000,000 ms is 50 minutes back, inside the hour, so the New York request is still
        // answered with London's cached Cloudy.
        LocalKV.putLong("weather_info_update_time", System.currentTimeMillis() - 3_000_000)
        assertEquals("Cloudy", phrase(40.7f, -74.0f))
        // 3,700,000 ms is about 61.7 minutes, past the 3,600,000 ms hour. A cachedOnly read still
        // returns the stale Cloudy, while a normal load fetches New York again and gets Sunny.
        LocalKV.putLong("weather_info_update_time", System.currentTimeMillis() - 3_700_000)
        assertEquals("Cloudy", phrase(40.7f, -74.0f, cachedOnly = true))
        assertEquals("Sunny", phrase(40.7f, -74.0f))
    }
}
