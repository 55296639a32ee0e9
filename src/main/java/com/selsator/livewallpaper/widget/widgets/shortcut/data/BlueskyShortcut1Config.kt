/*
 * Holds a shortcut panel's settings, Gson-mapped and Serializable, with its items and a default
 * selection index; both lookups return null rather than throwing when an index falls outside the
 * list.
 */
package com.selsator.livewallpaper.widget.widgets.shortcut.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskyShortcut1Config(
    @SerializedName("backgroundColor") val bgColor: String,

    @SerializedName("backgroundImage")  val backgroundImage: String,

    @SerializedName("borderImage")  val borderImage: String,

    @SerializedName("isGlobalEdit") val isGlobalEdit: Boolean,

    @SerializedName("defaultSelect") val defaultSelect: Int,

    @SerializedName("assetDir") val assetDir: String,

    @SerializedName("items") val items: List<ShortCutItem>
) : Serializable {
    constructor() : this("#000000", "", "", true, 1, "", emptyList())

    // Parsed color value of the bgColor string
    fun getBgColor() : Int = ColorUtils2.toHexColor(bgColor)
    /**
     * getOrNull gives null when defaultSelect is out of range, e.g. the no-arg instance's index 1
     * on its empty list.
     */
    val defaultItem : ShortCutItem?
        get() = if (items.isEmpty()) null else items.getOrNull(defaultSelect)
    fun getItem(index: Int) : ShortCutItem? {
        // With 3 items, indexes 0 to 2 return an item, while -1 or 3 return null.
        return if (items.isEmpty() || index < 0 || index >= items.size) null else items[index]
    }
}
