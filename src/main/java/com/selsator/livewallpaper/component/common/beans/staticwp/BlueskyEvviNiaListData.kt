/*
 * Holds one Gson-parsed page of static wallpapers with a total, and list is nullable, so readers
 * must check it.
 */
package com.selsator.livewallpaper.component.common.beans.staticwp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlueskyEvviNiaListData(
        @SerializedName("total")
    var total: Int = 0,
        @SerializedName("list")
    var list: MutableList<BlueskyEvviNia>? = mutableListOf()
) : Serializable {

}
