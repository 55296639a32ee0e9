/*
 * Computes the min and max intrinsic sizes of a MultiContentMeasurePolicy by running its measure
 * pass on wrapped children. Each function wraps every child of every content group in a
 * DefaultIntrinsicMeasurable set to Min or Max and to Width or Height. It keeps the nested list
 * shape, so the policy sees its groups in the same order. It bounds only the given dimension in
 * the Constraints and returns the other dimension of the MeasureResult.
 */
@file:JvmName("xjcf_2")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.ui.layout

import androidx.compose.ui.unit.Constraints

/**
 * Max intrinsic height for a given width. The other Constraints fields keep their defaults, so min
 * width is 0 and height is unbounded.
 */
fun khtiju(
    measurePolicy: MultiContentMeasurePolicy,
    intrinsicMeasureScope: IntrinsicMeasureScope,
    measurables: List<List<IntrinsicMeasurable>>,
    width: Int,
): Int =
    with(measurePolicy) {
        // Built from the caller's scope and its layout direction, so the policy measures with the
        // same density and direction.
        IntrinsicsMeasureScope(intrinsicMeasureScope, intrinsicMeasureScope.layoutDirection)
            .measure(
                measurables.map { children ->
                    children.map {
                        DefaultIntrinsicMeasurable(
                            it,
                            IntrinsicMinMax.Max,
                            IntrinsicWidthHeight.Height
                        )
                    }
                },
                Constraints(maxWidth = width)
            )
    }
        .height

/**
 * Max intrinsic width for a given height. The fixed side is maxHeight, and the result is the
 * measured width.
 */
fun nswf17vu(
    measurePolicy: MultiContentMeasurePolicy,
    intrinsicMeasureScope: IntrinsicMeasureScope,
    measurables: List<List<IntrinsicMeasurable>>,
    height: Int,
): Int =
    with(measurePolicy) {
        IntrinsicsMeasureScope(intrinsicMeasureScope, intrinsicMeasureScope.layoutDirection)
            .measure(
                measurables.map { children ->
                    children.map {
                        DefaultIntrinsicMeasurable(
                            it,
                            IntrinsicMinMax.Max,
                            IntrinsicWidthHeight.Width
                        )
                    }
                },
                Constraints(maxHeight = height)
            )
    }
        .width

/**
 * Min counterpart of the function above: the same fixed height, but the children report their min
 * intrinsic widths.
 */
fun u91zvk(
    measurePolicy: MultiContentMeasurePolicy,
    intrinsicMeasureScope: IntrinsicMeasureScope,
    measurables: List<List<IntrinsicMeasurable>>,
    height: Int,
): Int =
    with(measurePolicy) {
        IntrinsicsMeasureScope(intrinsicMeasureScope, intrinsicMeasureScope.layoutDirection)
            .measure(
                measurables.map { children ->
                    children.map {
                        DefaultIntrinsicMeasurable(
                            it,
                            IntrinsicMinMax.Min,
                            IntrinsicWidthHeight.Width
                        )
                    }
                },
                Constraints(maxHeight = height)
            )
    }
        .width

/**
 * Min intrinsic height for a given width, mirroring the first function with Min instead of Max.
 */
fun xbtvkwdm7jq(
    measurePolicy: MultiContentMeasurePolicy,
    intrinsicMeasureScope: IntrinsicMeasureScope,
    measurables: List<List<IntrinsicMeasurable>>,
    width: Int,
): Int =
    with(measurePolicy) {
        IntrinsicsMeasureScope(intrinsicMeasureScope, intrinsicMeasureScope.layoutDirection)
            .measure(
                measurables.map { children ->
                    children.map {
                        DefaultIntrinsicMeasurable(
                            it,
                            IntrinsicMinMax.Min,
                            IntrinsicWidthHeight.Height
                        )
                    }
                },
                Constraints(maxWidth = width)
            )
    }
        .height
