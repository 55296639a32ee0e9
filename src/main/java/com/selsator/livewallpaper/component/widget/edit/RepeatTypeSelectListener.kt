/*
 * Applies a repeat-type choice by position. The map's insertion order turns the picked index into
 * a key stored in the config and a string resource shown as the label.
 */
package com.selsator.livewallpaper.component.widget.edit

import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey
import java.util.LinkedHashMap

class RepeatTypeSelectListener(private val list: LinkedHashMap<*, Int>, private val fragment: WidgetEditFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val element = list.entries.elementAt(position)
        fragment.viewBinding.eventRepeatText.text = fragment.getString(element.value)
        fragment.config?.put(WidgetConfigKey.REPEAT_TYPE, element.key)
    }
}
