/*
 * Two modes only; normal comes first, with ordinal 0.
 */
package com.selsator.livewallpaper.component.previewlist

/**
 * Normal shows the cover and bottom info over the preview; fullscreen hides them.
 */
enum class PreviewUIMode {
    PREVIEW_NORMAL,
    PREVIEW_FULLSCREEN,
}
