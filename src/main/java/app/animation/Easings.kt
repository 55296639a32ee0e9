package app.animation

import com.selsator.livewallpaper.common.ui.Ease
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object Easings {

    /**
     * Maps the input progress [t] through the curve selected by [ease].
     */
    fun ease(ease: Ease, t: Float): Float {
        // Any Ease not listed falls through to linear, returning t unchanged.
        return when (ease) {
            Ease.QUAD_IN -> powerIn(t, 2.0)

            Ease.QUAD_OUT -> powerOut(t, 2.0)

            Ease.QUAD_IN_OUT -> powerInOut(t, 2.0)


            Ease.CUBIC_IN -> powerIn(t, 3.0)

            Ease.CUBIC_OUT -> powerOut(t, 3.0)

            Ease.CUBIC_IN_OUT -> powerInOut(t, 3.0)


            Ease.QUART_IN -> powerIn(t, 4.0)

            Ease.QUART_OUT -> powerOut(t, 4.0)

            Ease.QUART_IN_OUT -> powerInOut(t, 4.0)

            Ease.QUINT_IN -> powerIn(t, 5.0)
            Ease.QUINT_OUT -> powerOut(t, 5.0)
            Ease.QUINT_IN_OUT -> powerInOut(t, 5.0)


            Ease.SINE_IN -> (1 - cos(t * Math.PI / 2)).toFloat()
            Ease.SINE_OUT -> sin(t * Math.PI / 2).toFloat()
            Ease.SINE_IN_OUT -> (-0.5 * (cos(Math.PI * t) - 1)).toFloat()


            // Back curves use overshoot s = 1.7, so s + 1 = 2.7; at t = 0.5 this gives -0.0875,
            // dipping below 0.
            Ease.BACK_IN -> (t * t * (2.7 * t - 1.7)).toFloat()
            Ease.BACK_OUT -> {
                val t1 = t - 1
                (t1 * t1 * (2.7 * t1 + 1.7) + 1).toFloat()
            }

            // The in-out variant scales the overshoot to 1.7 × 1.525 = 2.5925.
            Ease.BACK_IN_OUT -> backInOut(t, 1.7f)


            // Inputs outside 0..1 make the square root argument negative and return NaN.
            Ease.CIRC_IN -> -(sqrt((1 - t * t).toDouble()) - 1).toFloat()
            Ease.CIRC_OUT -> {
                val t1 = t - 1
                sqrt((1 - t1 * t1).toDouble()).toFloat()
            }

            Ease.CIRC_IN_OUT ->
                (if (t * 2 < 1)
                    -0.5 * (sqrt((1 - t * 2 * t * 2).toDouble()) - 1)
                else
                    0.5 * (sqrt((1 - (2 * t - 2) * (2 * t - 2)).toDouble()) + 1)).toFloat()


            Ease.BOUNCE_IN -> bounceIn(t)
            Ease.BOUNCE_OUT -> bounceOut(t)
            // Each half is compressed into one half of the output range, meeting at 0.5.
            Ease.BOUNCE_IN_OUT ->
                if (t < 0.5f)
                    0.5f * bounceIn(t * 2)
                else
                    0.5f * bounceOut(t * 2 - 1) + 0.5f


            Ease.ELASTIC_IN -> elasticIn(t, 1.0, 0.3)
            Ease.ELASTIC_OUT -> elasticOut(t, 1.0, 0.3)
            Ease.ELASTIC_IN_OUT -> elasticInOut(t, 1.0, 0.45)


            // Not pinned: t = 0 gives 2^-10 ≈ 0.001 rather than 0, and EASE_OUT_EXPO stops at
            // about 0.999.
            Ease.EASE_IN_EXPO -> (2.0.pow((10 * (t - 1)).toDouble())).toFloat()
            Ease.EASE_OUT_EXPO -> (-((2.0).pow((-10 * t).toDouble()))).toFloat() + 1


            Ease.EASE_IN_OUT_EXPO -> {
                val factor = 0.5f
                val val2 = 2.0f
                val value = val2 * t
                // At t = 0.5, value is 1 and the second branch gives 0.5, so the halves meet.
                val elements = if (value < 1)
                    (2.0.pow((10 * (value - 1)).toDouble()))
                else
                    (-2.0.pow((-10 * (value - 1)).toDouble()) + 2)

                (elements * factor).toFloat()
            }

            else -> t
        }
    }

    /**
     * Elastic ease-in: oscillates around 0 with growing swings before reaching 1.
     *
     * @param amplitude height of the oscillation
     * @param period length of one oscillation; smaller values give more oscillations
     */
    private fun elasticIn(t: Float, amplitude: Double, period: Double): Float {
        var result = t
        // Endpoints are returned as is, so the curve starts at exactly 0 instead of a tiny value
        // from the 2^-10 factor.
        if (t != 0.0f && t != 1.0f)
            result = (-(amplitude * 2.0.pow((10 * (t - 1f)).toDouble()) *
                    sin((t - 1 - period / (2 * Math.PI) * asin(1 / amplitude)) * (2 * Math.PI) / period))
                    ).toFloat()
        return result
    }

    /**
     * Elastic ease-out: overshoots and oscillates around 1 with fading swings.
     *
     * @param amplitude height of the oscillation
     * @param period length of one oscillation; smaller values give more oscillations
     */
    private fun elasticOut(t: Float, amplitude: Double, period: Double): Float {
        var result = t
        if (t != 0.0f && t != 1.0f) {
            // asin(1 / amplitude) needs amplitude ≥ 1, otherwise s is NaN; with amplitude 1, s =
            // period / 4.
            val s = period / (2 * Math.PI) * asin(1 / amplitude)
            result = (amplitude * Math.pow(2.0, (-10 * t).toDouble()) * sin((t - s) * (2 * Math.PI) / period) + 1).toFloat()
        }
        return result
    }

    /**
     * Elastic ease-in for the first half and elastic ease-out for the second half.
     *
     * @param amplitude height of the oscillation
     * @param period length of one oscillation; smaller values give more oscillations
     */
    private fun elasticInOut(t: Float, amplitude: Double, period: Double): Float {
        // Endpoints are not special-cased here; t = 0 and t = 1 come straight from the formula.
        val s = period / (2 * Math.PI) * asin(1 / amplitude)
        val val2 = 2f

        return if (t * val2 < 1.0f)
            (-0.5 *
                    amplitude * 2.0.pow((10 * ((t * 2) - 1)).toDouble()) *
                    sin((((t * 2) - 1 - s) * (2 * Math.PI)) / period)).toFloat()
        else
            (amplitude *
                    2.0.pow((-10 * ((t * 2) - 1)).toDouble()) *
                    sin((((t * 2) - 1) - s) * (2 * Math.PI) / period) *
                    0.5 + 1).toFloat()
    }

    /**
     * Bounce at the start: mirrored [bounceOut].
     */
    private fun bounceIn(t: Float): Float {
        return 1.0f - bounceOut(1.0f - t)
    }


    /**
     * Bounce at the end: reaches 1 and falls back in smaller and smaller bounces.
     */
    private fun bounceOut(t: Float): Float {
        // magic numbers
        val a = 7.5625; // these are magic numbers
        // a equals b², so the first arc reaches 1 at t = 1/b ≈ 0.364; later arcs bottom out at
        // 0.75, 0.9375 and 0.984375.
        val b = 2.75;
        return when {
            t < 1 / b -> (a * t * t)
            t < 2 / b -> (a * (t - 0.54545456f) * (t - 0.54545456f) + 0.75)
            t < 2.5 / b -> (a * (t - 0.8181818f) * (t - 0.8181818f) + 0.9375)
            else -> (a * (t - 0.95454544f) * (t - 0.95454544f) + 0.984375)
        }.toFloat()
    }

    /**
     * Fast at the start and slow towards the goal.
     *
     * @param power exponent of the curve
     */
    private fun powerOut(t: Float, power: Double): Float {
        // With power 2, t = 0.5 gives 0.75.
        return (1.0f - (1f - t).toDouble().pow(power)).toFloat()
    }

    /**
     * Slow at the start and fast towards the goal.
     *
     * @param power exponent of the curve
     */
    private fun powerIn(t: Float, power: Double): Float {
        return t.toDouble().pow(power).toFloat()
    }

    /**
     * First slow, then fast, then slow again.
     *
     * @param power exponent of the curve
     */
    private fun powerInOut(t: Float, power: Double): Float {
        val factor = 0.5f
        // Both branches give 0.5 at t = 0.5; with power 2, t = 0.25 gives 0.125.
        return if (t * 2 < 1)
            ((t * 2).toDouble().pow(power) * factor).toFloat()
        else
            (1 - abs((2 - t * 2).toDouble().pow(power)) * factor).toFloat()
    }

    private fun backInOut(t: Float, value: Float): Float {
        val s = value * 1.525f
        val val2 = 2f

        return (if (t * val2 < 1.0f)
            (0.5f * (t * val2) * (t * 2) * (((s + 1) * t * 2) - s)).toDouble()
        else
            0.5 * ((t * val2 - 2) * (t * val2 - 2) * ((s + 1) * (t * val2 - 2) + s) + 2)
        ).toFloat()
    }

}
