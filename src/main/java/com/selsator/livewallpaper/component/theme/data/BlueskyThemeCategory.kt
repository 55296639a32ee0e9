/*
 * Describes a theme category with its id, name, sort value and category ids, all filled by Gson.
 * pageSize has no JSON key and defaults to 20.
 */
package com.selsator.livewallpaper.component.theme.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BlueskyThemeCategory(
    @SerializedName("id") var id: Int,
    @SerializedName("name") var name: String,
    @SerializedName("sort") var sortType: Int,
    @SerializedName("category_ids") var categoryIds: List<Int> = emptyList(),
    var pageSize: Int = 20,
): Serializable {

    /**
     * The no-argument form sets sortType to 6 rather than 0 and leaves pageSize at 20.
     */
    constructor(): this(0, "", 6, emptyList())

    val isIconCategory: Boolean
        get() = id == -1000
}
