/*
 * Checks that an interstitial prepares for a user who is not VIP. prepareAd is called on a live
 * activity, and the test pumps the main looper until the callback reports, then reads the ad
 * status text.
 */
package ads.cache

import android.app.Activity
import android.os.Looper
import com.selsator.livewallpaper.component.login.WaAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import ads.AdManager as AdController
import stubserver.BackendRule

/** J45: an interstitial is prepared through its unit config from remote config and the ad stand-in; refused off Arm, as the code rules. */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun interstitialIsPreparedPerUnitConfig() {
        Robolectric.buildActivity(Activity::class.java).setup().use { c ->
            var prepared: Boolean? = null
            AdManager.prepareAd(c.get(), "inter_all", "test", 5000, object : AdManager.PrepareCallback {
                override fun onPrepared(ok: Boolean) { prepared = ok }
            })
            // Up to 80 rounds, each with 100 ms of looper time and 100 ms of real sleep; the sleep
            // gives work on other threads time to finish.
            for (i in 0 until 80) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (prepared != null) break
                Thread.sleep(100)
            }
            // Checked after preparing: the account under test is not VIP.
            assertFalse(WaAccountManager.isVip())
            // Comparing with true also fails when the callback never came and prepared is still
            // null.
            assertEquals(true, prepared)
            // The status is read through ads.AdManager, imported as AdController, not through this
            // package's AdManager.
            assertEquals("ad is ok", AdController.getAdStatusText("inter_all"))
        }
    }
}
