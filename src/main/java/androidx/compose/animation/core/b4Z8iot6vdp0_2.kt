/*
 * Finds the velocity a vectorized animation spec has at its end by asking the spec for its
 * duration and then sampling velocity at that time; nswf17vu only forwards to khtiju.
 */
package androidx.compose.animation.core

/**
 * 向量化动画规范的速度计算工具。
 */
object b4Z8iot6vdp0_2 {
    /**
     * 计算动画在播放到总时长时的速度。
     */
    @JvmStatic
    fun <V : AnimationVector> khtiju(
        spec: VectorizedAnimationSpec<V>,
        initialValue: V,
        targetValue: V,
        initialVelocity: V,
    ): V {
        // The same three vectors go to both calls, so the duration and the velocity describe the
        // same run.
        val durationNanos = spec.getDurationNanos(initialValue, targetValue, initialVelocity)
        return spec.getVelocityFromNanos(
            durationNanos,
            initialValue,
            targetValue,
            initialVelocity
        )
    }

    /**
     * 与 khtiju 相同。
     */
    @JvmStatic
    fun <V : AnimationVector> nswf17vu(
        spec: VectorizedAnimationSpec<V>,
        initialValue: V,
        targetValue: V,
        initialVelocity: V,
    ): V {
        return khtiju(spec, initialValue, targetValue, initialVelocity)
    }
}
