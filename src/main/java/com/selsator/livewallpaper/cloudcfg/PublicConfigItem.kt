package com.selsator.livewallpaper.cloudcfg

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Field initializers stay as defaults when the JSON omits a key.
 */
class PublicConfigItem : Serializable {
    @SerializedName("ver")
    val version:String="empty"

    /**
     * default is true: the owner layout uses a line spanCount of 3 columns.
     */
    @SerializedName("wallpaper_line_span_count_3")
    val mWallpaperLineSpanCount3:Boolean=true
}
