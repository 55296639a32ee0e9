package com.selsator.livewallpaper.component.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 网络请求通用请求返回通用字段
 */
data class BlueskyNetCommonResponseWrapper(
    @SerializedName("resp_header")
    val respCommon: BlueskyNetCommonResponse = BlueskyNetCommonResponse(4005, "unknown", "")
) : Serializable
