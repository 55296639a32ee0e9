/*
 * Sets fitsSystemWindows at construction, so it holds whether the view is built from XML or in
 * code; the default inset handling then pads it.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A FrameLayout that pads itself by the system bars (status and navigation bar) it lies under. */
class FitSystemWindowFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        fitsSystemWindows = true
    }
}
