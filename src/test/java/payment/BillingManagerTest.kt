package payment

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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendRule
import stubserver.idleUntil

/** J44: a purchase the store still holds is recovered and checked by the backend, which leaves it unpaid. */
@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    @get:Rule
    val backend = BackendRule(device = true)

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
        idleUntil(50) { status != null }
        assertEquals(PurchaseStatus.ErrVerifyPurchase, status)
        assertFalse(WaAccountManager.isVip())
    }
}
