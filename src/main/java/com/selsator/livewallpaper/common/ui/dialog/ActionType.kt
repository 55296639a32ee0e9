package com.selsator.livewallpaper.common.ui.dialog

/**
 * Which dialog button an action came from; reordering entries changes their ordinals.
 */
enum class ActionType {
    // 取消
    NEGATIVE,
    // 确定
    POSITIVE,
    // 中间
    NEUTRAL,
}
