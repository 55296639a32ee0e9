/*
 * Every touch goes to one GestureDetector, and its results reach the optional listener. A tap
 * arrives as a click, a mostly sideways scroll as a slide delta, and a mostly vertical fling as an
 * up or down slide.
 */
package com.selsator.livewallpaper.component.previewlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Turns touches over the preview into a tap, a horizontal slide or a vertical slide.
 */
class VideoTouchView(context: Context, attributes: AttributeSet?) : FrameLayout(context, attributes) {

    interface TouchSlideListener {
        fun onHorizontalSliding(v: Float)
        fun onSlideUp(up: Boolean)
        fun onClick()
    }

    private var listener: TouchSlideListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event makes this view receive the rest of the gesture.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            listener?.onClick()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX is the previous position minus the current one, so the negation makes a
            // rightward move positive.
            if (abs(distanceX) > abs(distanceY)) listener?.onHorizontalSliding(-distanceX)
            return false
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A negative velocityY is an upward fling, reported as onSlideUp(true).
            if (abs(velocityY) > abs(velocityX)) listener?.onSlideUp(velocityY < 0)
            return false
        }
    })

    fun setOnTouchSlideListener(listener: TouchSlideListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return detector.onTouchEvent(event)
    }
}
