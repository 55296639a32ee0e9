package app.theme.item

import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

/**
 * hasWidgets is false for both a null and an empty list; hasBackgroundWallpaper is true if either
 * the single or the cycling wallpaper is set.
 */
object DetailChecks {

    /**
     * Extension property for BlueskyDetail to check if icon is present
     */
    fun hasIcon(detail: BlueskyDetail): Boolean = detail.icon != null

    /**
     * Extension property for BlueskyDetail to check if lockscreen wallpaper is present
     */
    fun hasLockscreenWallpaper(detail: BlueskyDetail): Boolean = detail.lockscreenWallpaper != null

    /**
     * Extension property for BlueskyDetail to check if widgets are present
     */
    fun hasWidgets(detail: BlueskyDetail): Boolean = detail.widgets?.isNotEmpty() ?: false

    /**
     * Extension property for BlueskyDetail to check if background wallpaper is present
     */
    fun hasBackgroundWallpaper(detail: BlueskyDetail): Boolean =
        detail.backgroundWallpaper != null || detail.backgroundWallpaperCycle != null
}
