/*
 * Holds a book widget's look and answer state as a Serializable data class that is converted to
 * and from JSON through GsonUtils under the SerializedName keys. Color strings stay raw and are
 * parsed into color ints only when read. answerItem is the one var, replaced through
 * updateAnswerItem.
 */
package com.selsator.livewallpaper.widget.widgets.book.data

import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.google.gson.annotations.SerializedName
import com.tool.commonlib.utils.GsonUtils
import java.io.Serializable
import dranotia.ColorUtils2 as ColorUtils

data class BlueskyBookConfig(
    @SerializedName("backgroundColor")
    val backgroundColor: String = "#00000000",
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",
    @SerializedName("borderImage")
    val borderImage: String = "",
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String = "",
    @SerializedName("textColor")
    val textColor: String = "",
    @SerializedName("pinnedPhotoList")
    val pinnedPhotoList: List<PhotoItem> = emptyList(),
    @SerializedName("conditionPhotoList")
    val conditionPhotoList: List<PhotoItem> = emptyList(),
    @SerializedName("backgroundTips")
    val backgroundTips: String = "",
    @SerializedName("answerItem")
    var answerItem: AnswerItem = AnswerItem.empty()
) : Serializable {
    companion object BookConfigParser {
        /**
         * The result is nullable, so callers must handle a missing config.
         */
        fun fromJson(src: String): BlueskyBookConfig? {
            return GsonUtils.fromJson(src, BlueskyBookConfig::class.java)
        }
    }

    fun toJson(): String? {
        return GsonUtils.toJson(this, BlueskyBookConfig::class.java)
    }

    /**
     * An unparseable backgroundColor yields 0 rather than an error.
     */
    val bgColor : Int
        get() =  ColorUtils.parseColor(backgroundColor, 0)

    // Parsed text color; falls back to 0xFFF4D79F when the string cannot be parsed
    fun getTextColor() : Int {
        return ColorUtils.parseColor(textColor, 0xFFF4D79F.toInt())
    }

    /**
     * Reads textColor like getTextColor but gives null instead of a fallback, so callers can tell
     * an unset color apart.
     */
    val pinnedImgColor : Int?
        get() =  ColorUtils.parseColorOrNull(textColor)

    /**
     * answerItem is part of the data class's equals and hashCode, so this changes how the instance
     * compares.
     */
    fun updateAnswerItem(newAnswer: AnswerItem) {
        this.answerItem = newAnswer
    }
}
