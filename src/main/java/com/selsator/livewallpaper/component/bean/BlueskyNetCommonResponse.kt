/*
 * Holds the shared response header fields that Gson maps from code, msg and rid. isSuccess is true
 * only when code equals 0.
 */
package com.selsator.livewallpaper.component.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 网络请求通用请求返回通用字段
 */
data class BlueskyNetCommonResponse(
    @SerializedName("code")
    val ret: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("rid")
    val requestId: String
) : Serializable {
    fun isSuccess() = 0 ==ret
}
