package com.selsator.livewallpaper.component.paperdata

/**
 * Names the two wallpaper sources, each carrying its lowercase string value.
 */
enum class PaperSource(val value: String) {
    LIVE("live"),
    STATIC("static")
}
