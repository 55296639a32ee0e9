package com.selsator.livewallpaper.component.pay

import app.wallpaper.preview.BillingManager
import billing.purchase.ProductInfo
import com.selsator.livewallpaper.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class ProductQueryResultLambda(
    private val ref: Ref.ObjectRef<ProductInfo?>,
    private val settings: BlueskyPaySettings,
    private val activity: BlueSkyPaymentActivity
) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        // A null result means the query failed. The error is shown and neither map is changed.
        if (ref.element == null) {
            BlueSkyPaymentActivity.getTag()
            val builder = StringBuilder().append("queryProductFromGp failed: productId=").append(settings.inappProductId).append(", productType=")
            val contractAble = settings.contractAble
            // A null contractAble is passed to productTypeName as -1.
            builder.append(BillingManager.instance.productTypeName(contractAble?.toInt() ?: -1))
            BlueSkyPaymentActivity.runShowError(activity, R.string.product_query_failed)
            return
        }
        // Both maps are keyed by packageType. A later product with the same type replaces the
        // earlier entry.
        BlueSkyPaymentActivity.getProductMap(activity).put(settings.packageType, ref.element)
        BlueSkyPaymentActivity.getSettingsMap(activity).put(settings.packageType, settings)
    }
}
