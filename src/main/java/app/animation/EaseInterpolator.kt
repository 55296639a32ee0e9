/*
 * Adapts an Ease value to Android's Interpolator by delegating each input to Easings.ease.
 */
package app.animation

import android.view.animation.Interpolator

import com.selsator.livewallpaper.common.ui.Ease

class EaseInterpolator(private val ease: Ease) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return Easings.ease(ease, input)
    }
}
