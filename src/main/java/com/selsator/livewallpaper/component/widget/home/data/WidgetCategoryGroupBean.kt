/*
 * Gson-mapped category group with an id, a name and rows of ids. lines() counts the rows, so
 * [[1,2],[3]] gives 2.
 */
package com.selsator.livewallpaper.component.widget.home.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WidgetCategoryGroupBean(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("cid_group")
    val composite_id_group: List<List<Int>> = EMPTY_LIST
) : Serializable {
    companion object {
        private val EMPTY_LIST: List<List<Int>> = emptyList()
    }

    fun lines(): Int {
        return composite_id_group.size
    }
}
