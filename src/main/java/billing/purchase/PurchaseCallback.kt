/*
 * Hooks of a purchase flow. onStart has an empty default; every other method must be implemented.
 */
package billing.purchase

import com.selsator.livewallpaper.component.pay.billing.PurchaseStatus

/**
 * The app's side of a purchase: the server verifies the record in tryVerifyPurchases before it is
 * consumed; onPurchaseSuccess follows only a verified and consumed purchase.
 */
interface PurchaseCallback {
    fun onStart() {}
    fun onCancel()
    fun onPurchaseSuccess(purchase: PurchaseRecord)
    /**
     * onFinish reports the verification result as a success flag, a message and a status.
     */
    fun tryVerifyPurchases(purchase: PurchaseRecord, onFinish: (Boolean, String, PurchaseStatus) -> Unit)
    fun onFail(state: PurchaseStatus, purchase: PurchaseRecord?, errorDetail: String)
}
