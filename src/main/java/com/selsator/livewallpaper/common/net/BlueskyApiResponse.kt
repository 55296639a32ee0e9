/*
 * Shared response fields that Gson fills from "code", "rid" and "msg". If a key is absent, the
 * field keeps its default of 0 or an empty string.
 */
package com.selsator.livewallpaper.common.net

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BlueskyApiResponse : Serializable {
    @SerializedName("code")
    var ret: Int = 0

    @SerializedName("rid") // 后台请求id
    var requestId: String = ""

    @SerializedName("msg")
    var msg: String = ""
}
