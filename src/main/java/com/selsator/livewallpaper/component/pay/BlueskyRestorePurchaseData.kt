/*
 * Gson-mapped payload of a restore-purchase reply, exposing the user info sent under
 * restore_purchase_meta as meta.
 */
package com.selsator.livewallpaper.component.pay

import com.selsator.livewallpaper.component.login.BlueskyLoginUserInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyRestorePurchaseData(
    @SerializedName("restore_purchase_meta") val meta: BlueskyLoginUserInfo
) : Serializable
