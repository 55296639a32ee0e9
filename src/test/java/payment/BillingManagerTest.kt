package payment

import android.os.Looper
import android.provider.Settings
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.consumePurchase
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.pay.billing.PurchaseStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule

/** J44: a purchase the store still holds is recovered and checked by the backend, which leaves it unpaid. */
@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun androidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5")
    }

    @After
    fun consumePurchase() {
        runBlocking { BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().consumePurchase(ConsumeParams.newBuilder().setPurchaseToken("token-1").build()) }
    }

    @Test
    fun heldPurchaseIsCheckedAndStaysUnpaid() {
        runBlocking { WaAccountManager.loginAsTourist() }
        BillingClient.addPurchaseForTest(BillingClient.ProductType.INAPP,
            Purchase(listOf("wallpaper_lifetime"), "token-1", "order-1", Purchase.PurchaseState.PURCHASED, false))
        var status: PurchaseStatus? = null
        BillingManager.registerPurchaseListener { _, s, _, _ -> status = s }
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (status != null) break
            Thread.sleep(100)
        }
        assertEquals(PurchaseStatus.ErrVerifyPurchase, status)
        assertFalse(WaAccountManager.isVip())
    }
}
