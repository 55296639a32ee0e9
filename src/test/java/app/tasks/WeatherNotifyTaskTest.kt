package app.tasks

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendRule
import weather.WeatherRepository

/** J42: the weather alert task fetches the alerts of the stored place and keeps them for the alert pop. */
@RunWith(RobolectricTestRunner::class)
class WeatherNotifyTaskTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun alertsOfTheStoredPlaceAreFetched() {
        val app = RuntimeEnvironment.getApplication()
        WeatherRepository.saveCity(runBlocking { WeatherRepository.searchLocation(51.5f, -0.12f) }!!)
        WeatherNotifyTask(app, TaskManager(app)).start()
        for (i in 0 until 100) {
            if (WeatherRepository.loadCachedAlerts() != null) break
            Thread.sleep(100)
        }
        assertEquals("100001-501", WeatherRepository.loadCachedAlerts()!!.single().uniqueID)
    }
}
