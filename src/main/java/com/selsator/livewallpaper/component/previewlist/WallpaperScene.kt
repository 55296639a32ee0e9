/*
 * Scene kinds for a preview, each with an integer code from 1 to 3.
 */
package com.selsator.livewallpaper.component.previewlist

enum class WallpaperScene(val from: Int) {
    WALLPAPER(1),
    SKIN(2),
    TEXT_LOCK(3),

}
