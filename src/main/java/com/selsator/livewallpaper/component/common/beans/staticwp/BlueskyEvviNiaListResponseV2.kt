/*
 * Models a Gson-parsed reply whose header cannot be reassigned after construction, while the
 * payload sits in a nested BlueskyEvviNiaListData object read from the "data" key.
 */
package com.selsator.livewallpaper.component.common.beans.staticwp

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyEvviNiaListResponseV2 (

    @SerializedName("resp_header")
    val respCommon: BlueskyNetCommonResponse = BlueskyNetCommonResponse(4005, "unknown", ""),

    @SerializedName("data")
    var data: BlueskyEvviNiaListData? = BlueskyEvviNiaListData()

) : Serializable {
}
