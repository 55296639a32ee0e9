/*
 * Models a Gson-parsed list reply carrying the resp_header block, a total count, and
 * BlueskyEvviNia items that Gson fills from either a "data" or a "list" key.
 */
package com.selsator.livewallpaper.component.common.beans.staticwp

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyEvviNiaListResponse (

    @SerializedName("resp_header")
    var respCommon: BlueskyNetCommonResponse = BlueskyNetCommonResponse(4005, "unknown", ""),

    @SerializedName("total")
    var total: Int = 0,

    @SerializedName(value = "data", alternate = ["list"])
    var data: List<BlueskyEvviNia>? = ArrayList()

) : Serializable {
}
