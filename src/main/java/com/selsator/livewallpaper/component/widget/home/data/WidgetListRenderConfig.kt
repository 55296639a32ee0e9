/*
 * Render item for widget lists, marked @Keep so shrinking leaves it intact. It carries a type
 * code, detail entries and an optional category.
 */
package com.selsator.livewallpaper.component.widget.home.data

import androidx.annotation.Keep
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.theme.data.BlueskyCategory
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

@Keep
data class WidgetListRenderConfig(val type: Int, val datas: List<BlueskyDetail> = emptyList(), val category: BlueskyCategory? = null) : BlueskyCommonData() {
    companion object {
        /**
         * Builds a type-10 item with no details, only the given category.
         */
        fun create(category: BlueskyCategory?): WidgetListRenderConfig {
            return WidgetListRenderConfig(10, emptyList(), category)
        }
    }
}
