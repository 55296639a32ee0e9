/*
 * Receives the outcome of a purchase flow for one product. It asks the activity whether the status
 * counts as success and, if so, records the purchased product id. It reports the result with local
 * currency details, and on success it tracks the payment and finishes the activity. The completion
 * runnable runs afterwards whether or not the purchase succeeded.
 */
package com.selsator.livewallpaper.component.pay

import app.attribution.TenjinTracker
import billing.purchase.ProductInfo
import com.selsator.livewallpaper.component.pay.billing.PurchaseStatus
import valrovio.VipPayReporter

internal class PurchaseResultCallback(
    private val activity: BlueSkyPaymentActivity,
    private val productId: String,
    private val productInfo: ProductInfo?,
    private val onDone: Runnable
) : Function4<String, PurchaseStatus, String?, String?, Unit> {
    override fun invoke(p1: String, p2: PurchaseStatus, p3: String?, p4: String?) {
        onPurchaseResult(p1, p2, p3, p4)
    }

    fun onPurchaseResult(ignored: String, result: PurchaseStatus, error: String?, extra: String?) {
        val succeeded = activity.isPurchaseSuccess(result)
        if (succeeded) {
            activity.purchasedProductId = productId
        }
        VipPayReporter.reportPayResult(
            activity.guideSource.name,
            productId,
            if (succeeded) 1 else 2,
            productInfo?.localCoinAmount ?: 0L,
            result.toString(),
            productInfo?.localCoinSymbol ?: "",
            productInfo?.localCoinName ?: "",
            error ?: "",
            activity.wallpaperId,
            extra
        )
        StringBuilder().append("PaymentWithGp.purchase,state=").append(result).append(",error=").append(error)
        if (succeeded) {
            TenjinTracker.trackPaySuccess()
            activity.finish()
        }
        onDone.run()
    }
}
