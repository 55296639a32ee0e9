/*
 * Gson-mapped result of an inside-purchase check: order_settle_status, transaction_id and
 * ack_state, kept as raw server values.
 */
package com.selsator.livewallpaper.component.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyVerifyInsidePurchaseData(
    @SerializedName("order_settle_status") val status: Int,
    @SerializedName("transaction_id") val transactionId: String,
    @SerializedName("ack_state") val ack_state: Int,
) : Serializable
