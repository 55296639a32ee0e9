/*
 * Handles the result of one product query. When no product info came back, it shows a
 * query-failure error and leaves the activity's maps untouched. Otherwise it stores the product
 * info and its settings in the activity's two maps, both keyed by the settings' package type.
 */
package com.selsator.livewallpaper.component.pay

import payment.BillingManager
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
        if (ref.element == null) {
            val builder = StringBuilder().append("queryProductFromGp failed: productId=").append(settings.inappProductId).append(", productType=")
            val contractAble = settings.contractAble
            builder.append(BillingManager.productTypeName(contractAble?.toInt() ?: -1))
            activity.showError(R.string.product_query_failed)
            return
        }
        activity.priceInfoByPackage.put(settings.getPackageType(), ref.element!!)
        activity.settingsByPackage.put(settings.getPackageType(), settings)
    }
}
