/*
 * Drives BillingManager and WaAccountManager against the stub backend. One test plants a purchase
 * in the test billing store and waits for the listener's verdict. The other rewrites the backend's
 * account data so that the device's tourist account holds a paid order, then checks VIP after a
 * refresh. Both tests log in as a tourist first, which needs the android id that
 * BackendRule(device = true) sets. The second test ends by restarting the backend and refreshing
 * the account, so the VIP state it created does not reach the next test.
 */
package payment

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
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import stubserver.BackendRule
import stubserver.StubServer
import stubserver.idleUntil

/** J44: a purchase the store still holds is recovered and checked by the backend, which leaves it unpaid; an account the backend lists as paid is VIP from the app's start (J3). */
@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    @get:Rule
    val backend = BackendRule(device = true)

    @After
    fun consumePurchase() {
        // Consumes token-1 after each test, so the store no longer holds the planted purchase when
        // the next test starts.
        runBlocking { BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().consumePurchase(ConsumeParams.newBuilder().setPurchaseToken("token-1").build()) }
    }

    @Test
    fun heldPurchaseIsCheckedAndStaysUnpaid() {
        runBlocking { WaAccountManager.loginAsTourist() }
        BillingClient.addPurchaseForTest(BillingClient.ProductType.INAPP,
            Purchase(listOf("wallpaper_lifetime"), "token-1", "order-1", Purchase.PurchaseState.PURCHASED, false))
        var status: PurchaseStatus? = null
        // Only the second argument, the purchase status, is captured, and the wait below ends on
        // the first status reported.
        BillingManager.registerPurchaseListener { _, s, _, _ -> status = s }
        idleUntil(50) { status != null }
        assertEquals(PurchaseStatus.ErrVerifyPurchase, status)
        assertFalse(WaAccountManager.isVip())
    }

    @Test
    fun paidAccountIsVipFromTheStart() {
        val app = RuntimeEnvironment.getApplication()
        // The backend's record of this device's account with a paid yearly order, given through its data folder
        val uuid = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        // The record is keyed by the device's android id, so it matches the account that the
        // tourist login below creates.
        backend.serveCopy { File(it, "accounts.json").writeText("""[{"uuid":"$uuid","orders":[{"product_id":"bluesky_vip_yearly","status":"paid"}]}]""") }
        // what the launcher's checkLogin does: log in, then refresh the account
        runBlocking { WaAccountManager.loginAsTourist() }
        WaAccountManager.refreshUserInfo()
        idleUntil { WaAccountManager.isVip() }
        assertTrue(WaAccountManager.isVip())
        assertFalse(WaAccountManager.getUserInfoResponse()!!.isVipEver())
        // the next test's backend knows no such account
        StubServer.stop()
        // WaAccountManager is reached statically, so its user info outlives this test; logging in
        // again against a fresh backend and awaiting the refresh replaces it.
        System.setProperty("bluesky.api", StubServer.start(0))
        runBlocking { WaAccountManager.loginAsTourist(); WaAccountManager.awaitUserInfoRefresh() }
    }
}
