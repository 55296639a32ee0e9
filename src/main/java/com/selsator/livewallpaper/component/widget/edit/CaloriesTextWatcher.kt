/*
 * Keeps the target-calories setting in step with an edit field. After each change the text is
 * parsed to an Int, written to the config, and the fragment is told to refresh.
 */
package com.selsator.livewallpaper.component.widget.edit

import android.text.Editable
import android.text.TextWatcher
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey

class CaloriesTextWatcher(private val config: BlueskyWidgetLocalConfig, private val fragment: WidgetEditFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Text that is not a valid Int, such as "12a" or a number beyond Int range, is stored as
        // 0.
        config.put(WidgetConfigKey.TARGET_CALORIES, s.toString().toIntOrNull() ?: 0)
        fragment.notifyChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
