package app.animation

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

class ProgressAnimation(
    private val progressBar: ProgressBar,
    private val from: Int,
    private val to: Int,
    private var callback: (Int) -> Unit,
) : Animation() {

    private var previousScale = 1f
    private var scale = 1f

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t);
        // Move towards the target scale by at most 0.01 per frame
        previousScale = if (previousScale - 0.01f > scale) previousScale - 0.01f else scale

        // previousScale only steps down, never up; dividing by a scale below 1 speeds progress to
        // fit a shortened run.
        val value = from + (to - from) * interpolatedTime / previousScale
        progressBar.progress = value.toInt();
        callback(progressBar.progress)
    }

    // Caps the remaining run time at limit and returns the time that is left
    fun limitDuration(limit: Long): Long {
        // Treats progress as a percentage: duration 1000, progress 40 and limit 300 give scale 0.7
        // and return 300.
        val previousDuration = duration * progressBar.progress / 100
        val remaining = duration - previousDuration
        return if (remaining > limit) {
            scale = (previousDuration + limit) * 1f / duration
            limit
        } else {
            remaining
        }
    }
}
