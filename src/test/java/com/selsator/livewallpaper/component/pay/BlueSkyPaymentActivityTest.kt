/*
 * Logs in as a tourist and opens BlueSkyPaymentActivity. It drives the main looper for up to 80
 * rounds of 100 ms, tapping previewContainer once priceInfoByPackage holds three packages, until a
 * toast appears. The toast must be string o52gmnjqc, the page must still be open, and the account
 * must not be VIP.
 */
package com.selsator.livewallpaper.component.pay

import android.os.Looper
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.login.WaAccountManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendRule
import stubserver.tap

/** J43: the VIP screen loads its packages, pre-orders the chosen one and hands it to billing, which ends user-cancelled. */
@RunWith(RobolectricTestRunner::class)
class BlueSkyPaymentActivityTest {
    @get:Rule
    val backend = BackendRule(device = true)

    @Test
    fun purchaseIsPreorderedAndEndsUnpaid() {
        runBlocking { WaAccountManager.loginAsTourist() }
        Robolectric.buildActivity(BlueSkyPaymentActivity::class.java).setup().visible().use { c ->
            for (i in 0 until 80) {
                shadowOf(Looper.getMainLooper()).idle()
                if (ShadowToast.getTextOfLatestToast() != null) break
                // The toast check runs first, so the loop stops on the round after the purchase
                // ends; until then the tap repeats on every round that has three prices loaded.
                if (c.get().priceInfoByPackage.size == 3) c.get().binding.previewContainer.tap()
                Thread.sleep(100)
            }
            assertEquals(c.get().getString(R.string.o52gmnjqc), ShadowToast.getTextOfLatestToast())
            assertFalse(c.get().isFinishing)
            assertFalse(WaAccountManager.isVip())
        }
    }
}
