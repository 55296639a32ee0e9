/*
 * Helpers over a duration-based vectorized spec. They give its total playing time in nanoseconds,
 * pass on its isInfinite flag, and get its end velocity through b4Z8iot6vdp0_2.
 */
package androidx.compose.animation.core

/**
 * 基于时长（duration-based）动画的辅助方法，用于计算动画运行时长（包含延迟）。
 */
object xjcf_2 {

    /**
     * 计算指定基于时长的向量化动画规范的总运行时长（纳秒）。
     */
    @JvmStatic
    fun khtiju(
        spec: VectorizedDurationBasedAnimationSpec<*>,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector,
    ): Long {
        // Only the spec's two millisecond fields are read; the vectors are ignored. For example, a
        // duration of 300 and a delay of 50 give 350 * 1_000_000 = 350_000_000 ns.
        return (spec.durationMillis + spec.delayMillis) * 1_000_000L
    }

    /**
     * 与 khtiju 相同。
     */
    @JvmStatic
    fun nswf17vu(
        spec: VectorizedDurationBasedAnimationSpec<*>,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector,
    ): Long {
        return khtiju(spec, initialValue, targetValue, initialVelocity)
    }

    /**
     * Returns the spec's isInfinite flag unchanged.
     */
    @JvmStatic
    fun u91zvk(spec: VectorizedDurationBasedAnimationSpec<*>): Boolean {
        return spec.isInfinite
    }

    /**
     * 计算动画在播放到总时长时的速度。
     */
    @JvmStatic
    fun <V : AnimationVector> xbtvkwdm7jq(
        spec: VectorizedDurationBasedAnimationSpec<V>,
        initialValue: V,
        targetValue: V,
        initialVelocity: V,
    ): V {
        // Reuses the generic helper, which asks the spec itself for the duration, so the delay
        // counts only as far as the spec's own getDurationNanos includes it.
        return b4Z8iot6vdp0_2.khtiju(spec, initialValue, targetValue, initialVelocity)
    }
}
