package com.selsator.livewallpaper.component.pay.billing

import com.android.billingclient.api.BillingClient

/**
 * @param code Product type code that used for google play billing api.
 */
enum class GpProductType(val code: String) {
    /**
     * The empty code matches no Play product type.
     */
    INVALID(""),
    SUBS(BillingClient.ProductType.SUBS),// "subs"
    INAPP(BillingClient.ProductType.INAPP);// "inapp"
}
