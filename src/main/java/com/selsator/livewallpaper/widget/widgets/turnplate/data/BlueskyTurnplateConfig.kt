/*
 * Carries a turnplate widget's style from JSON: background color text, background and border image
 * strings, a title string and an optional pinned photo list. bgColor parses the color text again
 * on every read.
 */
package com.selsator.livewallpaper.widget.widgets.turnplate.data

import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskyTurnplateConfig(
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    @SerializedName("borderImage")
    val borderImage: String,
    @SerializedName("titleDesc")
    val titleDesc: String,
    @SerializedName("pinnedPhotoList")
    val pinnedPhotoList: List<PhotoItem>?
) : Serializable {

    // Parsed background color, -1 (white) when it can't be parsed
    val bgColor: Int
        get() = ColorUtils2.parseColor(backgroundColor, -1)

    /**
     * Lists only the five constructor fields, so the derived bgColor does not appear.
     */
    override fun toString(): String {
        return "BlueskyTurnplateConfig(backgroundColor=$backgroundColor, backgroundImage=$backgroundImage, borderImage=$borderImage, titleDesc=$titleDesc, pinnedPhotoList=$pinnedPhotoList)"
    }
}
