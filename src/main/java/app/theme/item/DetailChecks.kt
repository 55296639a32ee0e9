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
    val BlueskyDetail.hasIcon: Boolean
        get() = this.icon != null

    /**
     * Extension property for BlueskyDetail to check if lockscreen wallpaper is present
     */
    val BlueskyDetail.hasLockscreenWallpaper: Boolean
        get() = this.lockscreenWallpaper != null

    /**
     * Extension property for BlueskyDetail to check if widgets are present
     */
    val BlueskyDetail.hasWidgets: Boolean
        get() = this.widgets?.isNotEmpty() ?: false

    /**
     * Extension property for BlueskyDetail to check if background wallpaper is present
     */
    val BlueskyDetail.hasBackgroundWallpaper: Boolean
        get() = this.backgroundWallpaper != null || this.backgroundWallpaperCycle != null
}
