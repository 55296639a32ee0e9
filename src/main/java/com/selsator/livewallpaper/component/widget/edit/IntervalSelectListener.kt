/*
 * Handles a picked list position by showing that entry's label in the interval field and storing
 * its value under the interval key.
 */
package com.selsator.livewallpaper.component.widget.edit

import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey

internal class IntervalSelectListener(
    private val map: LinkedHashMap<String, Any>,
    private val fragment: WidgetEditFragment
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Position N maps to the Nth entry in insertion order, and an out-of-range position
        // throws.
        val entry = map.entries.elementAt(position)
        fragment.viewBinding.intervalText.setText(entry.key)
        fragment.config?.put(WidgetConfigKey.INTERVAL, entry.value)
    }
}
