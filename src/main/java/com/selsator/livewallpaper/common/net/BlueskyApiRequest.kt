/*
 * Holds the account token, openId and platform tag sent in every request header, using the short
 * JSON keys given by SerializedName.
 */
package com.selsator.livewallpaper.common.net

import com.google.gson.annotations.SerializedName
import app.storage.UserPrefs
import java.io.Serializable

open class BlueskyApiRequest : Serializable {
    @SerializedName("t")
    var token: String = UserPrefs.token

    @SerializedName("oid")
    var openId: String = UserPrefs.openId

    @SerializedName("platform")
    var platform: String = "android"

    /**
     * Returns true only when both token and openId are non-empty; platform is not checked.
     */
    fun available(): Boolean {
        return token.isNotEmpty() && openId.isNotEmpty()
    }

    /**
     * Reads both values from UserPrefs again, which updates an object built before they were set
     * or before they changed.
     */
    fun fillAccountInfo() {
        token = UserPrefs.token
        openId = UserPrefs.openId
    }
}
