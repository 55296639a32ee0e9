/*
 * Wraps a single static wallpaper detail reply: the common header under "resp_header", defaulting
 * to code 4005, and a nullable wallpaper under "data".
 */
package com.selsator.livewallpaper.component.common.beans.staticwp

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlueskyFetchEvviNiaDetailResponse(

        @SerializedName("resp_header")
    val respCommon: BlueskyNetCommonResponse = BlueskyNetCommonResponse(4005, "unknown", ""),
    @SerializedName("data")
    var data:BlueskyEvviNia?
):Serializable
