/*
 * Gson-mapped entry pairing a sound, a caption, an image theme and a wallpaper URL. copySelf
 * overwrites this instance in place from another entry, and equals compares only selected fields
 * of the nested objects.
 */
package com.selsator.livewallpaper.plugin.clickablewp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClickableWpBean(
    @SerializedName("sound") var sound: Sound = Sound(),
    @SerializedName("text") var text: String = "功德+1",
    @SerializedName("theme") var theme: Theme = Theme(),
    @SerializedName("wp_url") var wpUrl: String = "",
) {
    fun copySelf(bean: ClickableWpBean) {
        sound = bean.sound
        text = bean.text
        theme = bean.theme
        // An empty incoming wpUrl keeps the current value, so copying never clears a wallpaper URL
        // already set.
        if (bean.wpUrl.isNotEmpty()) {
            wpUrl = bean.wpUrl
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is ClickableWpBean) {
            // Sound and theme match by soundUrl and theme id alone, so their other fields may
            // differ.
            return sound.soundUrl == other.sound.soundUrl &&
                    theme.id == other.theme.id &&
                    text == other.text &&
                    wpUrl == other.wpUrl
        }
        return false
    }

    override fun hashCode(): Int {
        var result = sound.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + theme.hashCode()
        result = 31 * result + wpUrl.hashCode()
        return result
    }

    /** 缩放动画 */
    fun isScaleAnim(): Boolean = theme.images.size == 1
}
