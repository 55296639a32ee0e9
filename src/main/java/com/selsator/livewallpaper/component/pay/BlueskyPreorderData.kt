/*
 * Holds the external account and profile ids read from a preorder reply's data object.
 */
package com.selsator.livewallpaper.component.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyPreorderData(
    @SerializedName("external_account_id")
    val externAccountId: String,
    @SerializedName("external_profile_id")
    val externProfileId: String
) : Serializable
