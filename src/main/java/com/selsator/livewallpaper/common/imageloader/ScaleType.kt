/*
 * Lists three modes for how a loaded image is scaled to fit its target.
 */
package com.selsator.livewallpaper.common.imageloader

enum class ScaleType {
    /**
     * 不进行缩放
     */
    NONE,

    /**
     * 撑满并裁剪
     */
    CENTER_CROP,

    FIT_CENTER,
}
