/*
 * Helpers on a LayoutModifierNode. One forces the node's owning layout node to remeasure. The
 * other four pass intrinsic-size queries unchanged to NodeMeasuringIntrinsics, which works them
 * out from the node's own measure logic.
 */
@file:JvmName("xbtvkwdm7jq_2")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package androidx.compose.ui.node

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope

/**
 * Finds the LayoutNode this node belongs to and calls forceRemeasure on it, so it is measured
 * again even if its constraints have not changed.
 */
fun khtiju(node: LayoutModifierNode) {
    node.requireLayoutNode().forceRemeasure()
}

/**
 * The width queries take the fixed height as their cross-axis value, and the height queries below
 * take a width.
 */
fun xbtvkwdm7jq(
    node: LayoutModifierNode,
    intrinsicMeasureScope: IntrinsicMeasureScope,
    intrinsicMeasurable: IntrinsicMeasurable,
    height: Int
): Int = NodeMeasuringIntrinsics.maxWidth(node, intrinsicMeasureScope, intrinsicMeasurable, height)

fun g9wf2zmt3(
    node: LayoutModifierNode,
    intrinsicMeasureScope: IntrinsicMeasureScope,
    intrinsicMeasurable: IntrinsicMeasurable,
    height: Int
): Int = NodeMeasuringIntrinsics.minWidth(node, intrinsicMeasureScope, intrinsicMeasurable, height)

fun nswf17vu(
    node: LayoutModifierNode,
    intrinsicMeasureScope: IntrinsicMeasureScope,
    intrinsicMeasurable: IntrinsicMeasurable,
    width: Int
): Int = NodeMeasuringIntrinsics.maxHeight(node, intrinsicMeasureScope, intrinsicMeasurable, width)

fun u91zvk(
    node: LayoutModifierNode,
    intrinsicMeasureScope: IntrinsicMeasureScope,
    intrinsicMeasurable: IntrinsicMeasurable,
    width: Int
): Int = NodeMeasuringIntrinsics.minHeight(node, intrinsicMeasureScope, intrinsicMeasurable, width)
