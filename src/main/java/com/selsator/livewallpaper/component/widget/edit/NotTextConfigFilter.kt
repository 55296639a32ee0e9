/*
 * Predicate passing every config whose type is anything but the string "text".
 */
package com.selsator.livewallpaper.component.widget.edit

import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig

internal object NotTextConfigFilter : (BlueskyWidgetLocalConfig) -> Boolean {
    override fun invoke(config: BlueskyWidgetLocalConfig): Boolean = config.type != "text"
}
