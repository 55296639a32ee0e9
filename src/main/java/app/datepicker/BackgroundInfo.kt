/*
 * Describes one background choice by its type and key, with value equality on both fields and a
 * hex color string for Color entries.
 */
package app.datepicker

import android.content.Context
import com.selsator.livewallpaper.component.widget.edit.assembly.BackgroundType

class BackgroundInfo(var type: BackgroundType, var key: String?) {
    override fun toString(): String {
        return "BackgroundInfo(type=$type, key=$key)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackgroundInfo) return false

        if (type != other.type) return false
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    /**
     * For a Color entry the key is read as a color resource id, so an ARGB value of 0xFF3366CC
     * becomes "#FF3366CC"; other types yield an empty string.
     */
    fun resolveHexColor(context: Context) = when(type) {
        BackgroundType.Color -> {
            "#" + Integer.toHexString(
                context.resources.getColor(key?.toInt() ?: 0)
            ).uppercase()
        }
        else -> {
            ""
        }
    }
}
