/*
 * Three no-op functions that take a LayoutAwareModifierNode plus an IntSize, LayoutCoordinates or
 * LookaheadLayoutCoordinates. Each body is empty, so calling them never changes node or layout
 * state.
 */
@file:JvmName("nswf17vu_2")
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package androidx.compose.ui.node

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LookaheadLayoutCoordinates
import androidx.compose.ui.unit.IntSize

fun xbtvkwdm7jq(node: LayoutAwareModifierNode, size: IntSize) {
    // Empty by default
}

fun nswf17vu(node: LayoutAwareModifierNode, coordinates: LayoutCoordinates) {
    // Empty by default
}

fun khtiju(node: LayoutAwareModifierNode, coordinates: LookaheadLayoutCoordinates) {
    // Empty by default
}
