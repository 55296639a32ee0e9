/*
 * Mirrors edits in a text field into the config's target step count and asks the fragment to
 * refresh after each change.
 */
package com.selsator.livewallpaper.component.widget.edit

import android.text.Editable
import android.text.TextWatcher
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey

internal class StepCountWatcher(
    private val config: BlueskyWidgetLocalConfig,
    private val fragment: WidgetEditFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Blank or non-numeric text, or a number outside Int range, is stored as 0; for example
        // "12a" gives 0 and "8000" gives 8000.
        config.put(WidgetConfigKey.TARGET_STEP_COUNT, s.toString().toIntOrNull() ?: 0)
        fragment.notifyChanged()
    }
}
