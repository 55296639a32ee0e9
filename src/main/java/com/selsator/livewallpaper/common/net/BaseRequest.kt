/*
 * A serializable base for request bodies, which Gson writes with a nested "header" object.
 */
package com.selsator.livewallpaper.common.net

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 继承自BaseRequest的请求都会带上 header 字段
open class BaseRequest : Serializable {
    /**
     * This is created along with the request, so its token and openId are read from UserPrefs at
     * that moment.
     */
    @SerializedName("header")
    var common: BlueskyApiRequest = BlueskyApiRequest()
}
