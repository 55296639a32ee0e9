/*
 * A horizontal scroll view whose onTouchEvent always returns false, so any touch stream delivered
 * to it is left unhandled and reported back to its parent.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class NoTouchHScrollView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): HorizontalScrollView(context, attributeSet) {

    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

}
