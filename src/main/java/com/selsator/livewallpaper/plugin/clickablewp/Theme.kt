/*
 * Gson-mapped image theme giving a size, a duration, image URLs, a preview image and an id; time
 * replaces a zero duration with 200.
 */
package com.selsator.livewallpaper.plugin.clickablewp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Theme(
    @SerializedName("height") val height: Int = 256,
    @SerializedName("width") val width: Int = 256,
    @SerializedName("duration") val duration: Long = 200,
    @SerializedName("images") var images: List<String> = listOf("https://media.example/mobile/3d/pic/1.png"),
    @SerializedName("preview_img") val previewImg: String = "https://media.example/mobile/3d/pic/1.png",
    @SerializedName("id") val id: String = "",
) {
    /**
     * Only zero is replaced: duration 0 gives 200, while 150 stays 150.
     */
    val time get() = if (duration == 0L) 200L else duration
}
