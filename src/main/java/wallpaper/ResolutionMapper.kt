/*
 * Picks the highest class whose minimum width the screen meets.
 */
package wallpaper

import com.selsator.livewallpaper.component.setting.ResolutionType

/** The resolution class of a portrait screen, by its width in pixels. */
object ResolutionMapper {
    /**
     * Checked from the top down: 1200 fails 1440 but meets 1080, giving H_1080P, and anything
     * under 720 is H_480P.
     */
    fun toResolutionType(width: Int): ResolutionType = when {
        width >= 2160 -> ResolutionType.H_4K
        width >= 1440 -> ResolutionType.H_2K
        width >= 1080 -> ResolutionType.H_1080P
        width >= 720 -> ResolutionType.H_720P
        else -> ResolutionType.H_480P
    }
}
