/*
 * Carries the query parameters for a paged theme lookup, with each field bound to a short JSON key
 * through Gson's SerializedName. The no-argument constructor gives a ready first-page request,
 * while the primary one lets callers override individual values.
 */
package com.selsator.livewallpaper.component.theme.model

import androidx.annotation.Keep
import com.selsator.livewallpaper.common.net.BaseRequest
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from stripping these fields, which Gson reads by reflection. Because
 * minMark has no default, callers of the primary constructor must pass it explicitly. The
 * no-argument constructor passes null for it and also sets pageSize to 20 and sortType, ver and
 * sizeType to 0, unlike the primary defaults.
 */
@Keep
data class BlueskyThemeRequest(

    @SerializedName("keys")
    var keywords: String = "",

    /**
     * Composite type.
     */
    @SerializedName("type")
    var compositeType: Int = 0,

    /**
     * Resource ids.
     */
    @SerializedName("ids")
    var ids: List<Int> = listOf(),

    /**
     * Category ids.
     */
    @SerializedName("cids")
    var categoryIds: List<Int> = listOf(),

    /**
     * Request page.
     */
    @SerializedName("page")
    var page: Int = 1,

    /**
     * Responsive data size per page.
     */
    @SerializedName("page_size")
    var pageSize: Int = 1,

    /**
     * Sort type.
     */
    @SerializedName("sort_type")
    var sortType: Int = 1,

    /**
     * Composite type sync version.
     */
    @SerializedName("ver")
    var ver: Int = 1,

    /**
     * Platform.
     */
    @SerializedName("platform")
    var platform: Int = 1,

    @SerializedName("icon_type")
    var sizeType: Int = 1,

    @SerializedName("mm")
    var minMark: Int?,

    @SerializedName("ptype")
    var pType: Int = -1,

    /**
     * Tag ids.
     */
    @SerializedName("tids")
    var tagIds: List<Int> = listOf()

) : BaseRequest() {

    /**
     * First page of 20 items with the remaining values reset to their base settings.
     */
    constructor() : this("", 0, listOf(), listOf(), 1, 20, 0, 0, 1, 0, null, -1, listOf())
}
