package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the parent intercept a drag only when this list cannot scroll further in the drag's main
 * direction.
 */
class HCustomRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var lastTouchX = 0
    private var lastTouchY = 0

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = e.x.toInt()
                lastTouchY = e.y.toInt()
                // Claims each gesture at ACTION_DOWN. The parent gets it back on a move this list
                // cannot follow, or on up or cancel.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                // Deltas are measured from the down point, because lastTouchX and lastTouchY are
                // only set on ACTION_DOWN.
                val parameterX = e.x.toInt()
                val parameterY = e.y.toInt()
                // Determine if it is horizontal scrolling or vertical scrolling based on the difference between the X and Y axes
                if (Math.abs(parameterX - lastTouchX) > Math.abs(parameterY - lastTouchY)) {
                    // If the RecyclerView can scroll in that direction, keep the parent from intercepting the event
                    parent.requestDisallowInterceptTouchEvent(canScrollHorizontally(lastTouchX - parameterX))
                } else {
                    // A finger moving up gives a positive value, which asks whether the content
                    // can still scroll further down.
                    parent.requestDisallowInterceptTouchEvent(canScrollVertically(lastTouchY - parameterY))
                }
            }

            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)

            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(e)
    }
}
