/*
 * Predicate passing configs whose item type is shortcut while the fragment has a shortcut slot
 * chosen.
 */
package com.selsator.livewallpaper.component.widget.edit

import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig

internal class ShortcutItemFilter(
    private val fragment: WidgetEditFragment
) : (BlueskyWidgetLocalConfig) -> Boolean {
    override fun invoke(config: BlueskyWidgetLocalConfig): Boolean {
        // shortcutIndex counts from 1, so 0 or less means no slot.
        return config.getItemType() == "shortcut" && fragment.shortcutIndex > 0
    }
}
