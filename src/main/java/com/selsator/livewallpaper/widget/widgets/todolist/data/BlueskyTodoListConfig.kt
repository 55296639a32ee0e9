/*
 * Describes a to-do list widget's look and content as Gson maps it from the serialized names, and
 * turns its color strings into values on demand.
 */
package com.selsator.livewallpaper.widget.widgets.todolist.data

import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

/**
 * The color getters parse again on every read. fontColor uses a fixed string when textColor is
 * null, while fontColorOrNull passes the null through.
 */
data class BlueskyTodoListConfig(
    @SerializedName("textColor")
    val textColor: String? = "",
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String,
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    @SerializedName("borderImage")
    val borderImage: String,
    @SerializedName("titleDesc")
    val titleDesc: String,
    /** todo 列表 */
    @SerializedName("todo")
    val todo: Todo?,

    @SerializedName("photoItemList")
    val photoItemList: List<PhotoItem>?,

    @SerializedName("pinnedPhotoList")
    val pinnedPhotoList: List<PhotoItem>?,

    @SerializedName("repeatType")
    val repeatType: String = "not_repeat",
) : Serializable {

    /**
     * Fills every string with empty text and every nullable field with null, and keeps repeatType
     * as not_repeat, so Gson has a no-argument constructor to call.
     */
    constructor() : this(
        "", "", "", "",
        "", "", null, null, null, "not_repeat"
    )

    /** 背景色字段 */
    val bgColor get() = ColorUtils2.parseColor(backgroundColor, -1)

    /** 字体颜色 */
    val fontColor get() = ColorUtils2.parseColor(textColor ?: "#FFFFFFF", -1)

    /** 字体颜色 */
    val fontColorOrNull get() = ColorUtils2.parseColorOrNull(textColor)
}
