/*
 * Predicate over a widget config that passes unless its font-show entry is false.
 */
package com.selsator.livewallpaper.component.widget.edit

import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey

internal object FontShownFilter : (BlueskyWidgetLocalConfig) -> Boolean {
    override fun invoke(config: BlueskyWidgetLocalConfig): Boolean {
        // Any value other than Boolean false, null included, lets the config pass.
        return config.get(WidgetConfigKey.FONT_SHOW) != false
    }
}
