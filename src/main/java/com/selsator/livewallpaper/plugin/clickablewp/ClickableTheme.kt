/*
 * Gson-mapped root holding the entries read from "theme_list"; hasData reports whether any were
 * loaded.
 */
package com.selsator.livewallpaper.plugin.clickablewp

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 可交互主题资源
 */
@Keep
data class ClickableTheme(
    @SerializedName("theme_list")
    val clickableWpBeans: List<ClickableWpBean> = emptyList()
) {
    /**
     * Also false when the JSON omits theme_list, because the empty default is used.
     */
    fun hasData(): Boolean = clickableWpBeans.isNotEmpty()
}
