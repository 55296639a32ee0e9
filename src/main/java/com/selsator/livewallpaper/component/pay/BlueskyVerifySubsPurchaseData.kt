/*
 * Gson-mapped subs-purchase verification result, holding only the order_settle_status code as Int.
 */
package com.selsator.livewallpaper.component.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyVerifySubsPurchaseData(
    @SerializedName("order_settle_status") val status: Int,
) : Serializable
