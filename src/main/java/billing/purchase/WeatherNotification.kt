/*
 * Listener of the stages of one purchase flow: start, failure, verification and success.
 */
package billing.purchase

import com.android.billingclient.api.Purchase
import com.selsator.livewallpaper.component.pay.billing.PurchaseStatus

/**
 * Steps of one purchase flow as GoogleBillingApi reports them. A purchase is consumed or
 * acknowledged only after onVerifyPurchase has answered true.
 */
interface WeatherNotification {
    fun onPurchaseStart()
    fun onPurchaseFailed(state: PurchaseStatus, purchase: Purchase?, errorDetail: String)
    /**
     * onFinish returns the verified record or null, the pass flag and a message.
     */
    fun onVerifyPurchase(productType: String, purchase: Purchase, onFinish: (PurchaseRecord?, Boolean, String) -> Unit)
    fun onPurchaseSuccess(productType: String, purchase: Purchase)
}
