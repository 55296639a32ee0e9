package com.selsator.livewallpaper.component.widget.edit.assembly

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/** The number wheel of the widget edit pickers (date, repeat type, interval). */
class WidgetEditNumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NumberPicker(context, attrs)
