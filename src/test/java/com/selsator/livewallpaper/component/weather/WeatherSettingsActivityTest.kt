/*
 * Opens the weather settings twice in a row. The first visit expects the switch on, turns it off
 * and checks WeatherRepository. The second visit is a fresh activity that must show the switch off
 * from the stored value before turning it back on. The order matters, because each visit starts
 * from the state the one before left.
 */
package com.selsator.livewallpaper.component.weather

import android.widget.CompoundButton
import com.selsator.livewallpaper.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import weather.WeatherRepository
import stubserver.tap

/** J41: the weather settings switch turns weather notifications off and on, kept across visits. */
@RunWith(RobolectricTestRunner::class)
class WeatherSettingsActivityTest {
    @Test
    fun switchKeepsWeatherNotifications() {
        Robolectric.buildActivity(WeatherSettingsActivity::class.java).setup().visible().use {
            val switch = it.get().requireViewById<CompoundButton>(R.id.qnk)
            // Notifications are expected to start enabled, before any tap.
            assertTrue(switch.isChecked)
            switch.tap()
            assertFalse(WeatherRepository.isWeatherNotifyEnabled())
        }
        Robolectric.buildActivity(WeatherSettingsActivity::class.java).setup().visible().use {
            val switch = it.get().requireViewById<CompoundButton>(R.id.qnk)
            // A new activity showing the switch unchecked proves the off state was stored, not
            // just held by the first view.
            assertFalse(switch.isChecked)
            switch.tap()
            assertTrue(WeatherRepository.isWeatherNotifyEnabled())
        }
    }
}
