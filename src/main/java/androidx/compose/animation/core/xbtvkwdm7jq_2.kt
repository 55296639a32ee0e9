/*
 * Adapts a FloatAnimationSpec to vector types and computes its end velocity. nswf17vu goes through
 * the spec's vectorize extension, while g9wf2zmt3 and xbtvkwdm7jq construct a
 * VectorizedFloatAnimationSpec directly from the spec. khtiju and u91zvk work on plain floats:
 * they ask the spec for its duration and then read the velocity at that time.
 */
package androidx.compose.animation.core

/**
 * 用于矢量化 Float 相关动画规范与速度计算的小型工具类。
 */
object xbtvkwdm7jq_2 {
    /**
     * 将给定的 FloatAnimationSpec 包装为使用指定 converter 的 VectorizedAnimationSpec。
     */
    @JvmStatic
    fun <V : AnimationVector> nswf17vu(
        spec: FloatAnimationSpec,
        converter: TwoWayConverter<Float, V>,
    ): VectorizedAnimationSpec<V> {
        return spec.vectorize(converter)
    }

    /**
     * 创建一个矢量化的 Float 动画规格。
     */
    @JvmStatic
    fun <V : AnimationVector> g9wf2zmt3(
        spec: FloatAnimationSpec,
        converter: TwoWayConverter<Float, V>,
    ): VectorizedFloatAnimationSpec<V> {
        // Routes to xbtvkwdm7jq, so the declared result is the concrete
        // VectorizedFloatAnimationSpec rather than the VectorizedAnimationSpec interface that
        // nswf17vu returns.
        return xbtvkwdm7jq(spec, converter)
    }

    /**
     * 计算动画在播放到总时长时的速度。
     */
    @JvmStatic
    fun khtiju(
        spec: FloatAnimationSpec,
        initialValue: Float,
        targetValue: Float,
        initialVelocity: Float,
    ): Float {
        // Velocity is sampled at the spec's own duration for these start values, giving the speed
        // at the moment the animation ends.
        val durationNanos = spec.getDurationNanos(initialValue, targetValue, initialVelocity)
        return spec.getVelocityFromNanos(
            durationNanos,
            initialValue,
            targetValue,
            initialVelocity,
        )
    }

    /**
     * 与 khtiju 相同。
     */
    @JvmStatic
    fun u91zvk(
        spec: FloatAnimationSpec,
        initialValue: Float,
        targetValue: Float,
        initialVelocity: Float,
    ): Float {
        return khtiju(spec, initialValue, targetValue, initialVelocity)
    }

    /**
     * 用给定的 FloatAnimationSpec 创建 VectorizedFloatAnimationSpec，converter 不参与创建。
     */
    @JvmStatic
    fun <V : AnimationVector> xbtvkwdm7jq(
        spec: FloatAnimationSpec,
        converter: TwoWayConverter<Float, V>,
    ): VectorizedFloatAnimationSpec<V> {
        return VectorizedFloatAnimationSpec(spec)
    }
}
