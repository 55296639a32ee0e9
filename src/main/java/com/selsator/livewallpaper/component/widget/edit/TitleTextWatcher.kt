/*
 * Keeps the widget's title in the config in step with an edit field, saving the whole text after
 * every change and asking the fragment to refresh.
 */
package com.selsator.livewallpaper.component.widget.edit

import android.text.Editable
import android.text.TextWatcher
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey

class TitleTextWatcher(private val config: BlueskyWidgetLocalConfig, private val fragment: WidgetEditFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes the text "null" through toString().
        config.put(WidgetConfigKey.TITLE_DESC, s.toString())
        fragment.notifyChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
