/*
 * Pairs a preview resource with a color resource, with value equality over both ids.
 */
package app.datepicker

import android.content.Context

class TextColor(
    val previewResId: Int,
    val colorResId: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextColor) return false

        if (previewResId != other.previewResId) return false
        if (colorResId != other.colorResId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = previewResId
        result = 31 * result + colorResId
        return result
    }

    fun colorHex(context: Context): String {
        // Integer.toHexString does not pad with zeros, so an opaque color always gives eight
        // digits, but an alpha below 0x10 gives fewer.
        return "#" + Integer.toHexString(context.resources.getColor(colorResId)).uppercase()
    }

    override fun toString(): String {
        return "TextColor(previewResId=${previewResId}, colorResId=${colorResId})"
    }
}
