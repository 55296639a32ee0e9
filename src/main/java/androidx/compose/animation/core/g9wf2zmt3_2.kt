/*
 * Checks whether a transition segment runs from a given initial state to a given target state;
 * nswf17vu only forwards to khtiju.
 */
package androidx.compose.animation.core

/**
 * 过渡分段相关的工具方法。
 */
object g9wf2zmt3_2 {
    /**
     * 判断给定的初始值和目标值是否对应于当前动画转换片段。
     */
    @JvmStatic
    fun khtiju(
        segment: Transition.Segment<*>,
        initialValue: Any?,
        targetValue: Any?,
    ): Boolean {
        val initialMatch = initialValue == segment.initialState
        val targetMatch = targetValue == segment.targetState
        // Both states must match by equals, so a reversed pair returns false.
        return initialMatch && targetMatch
    }

    // 与 khtiju 相同。
    @JvmStatic
    fun nswf17vu(
        segment: Transition.Segment<*>,
        initialValue: Any?,
        targetValue: Any?,
    ): Boolean {
        return khtiju(segment, initialValue, targetValue)
    }
}
