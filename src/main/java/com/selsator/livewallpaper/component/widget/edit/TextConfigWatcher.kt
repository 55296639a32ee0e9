/*
 * Copies each edit of a text field into the config's text entry and then asks the fragment to
 * refresh.
 */
package com.selsator.livewallpaper.component.widget.edit

import android.text.Editable
import android.text.TextWatcher
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey

internal class TextConfigWatcher(
    private val config: BlueskyWidgetLocalConfig,
    private val fragment: WidgetEditFragment
) : TextWatcher {
    /**
     * Both earlier callbacks do nothing, and all work happens once the edit has landed.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Stores the whole current text on every change, and a null Editable becomes the string
        // "null" through toString.
        config.put(WidgetConfigKey.TEXT, s.toString())
        fragment.notifyChanged()
    }
}
