/*
 * Wraps a wallpaper bean with its live flag and pixel size. From the size it derives an upright
 * (portrait) size and a resolution class, and from the bean type it derives a media path.
 */
package wallpaper.model

import android.util.SizeF

import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.setting.ResolutionType
import wallpaper.ResolutionMapper

class WallpaperItem(
  wallpaper: Any?, isLive: Boolean, size: SizeF
) {
  val wallpaper: Any?
  val isLive: Boolean
  val size: SizeF
  var scaledSize: SizeF
  var resolutionType: ResolutionType
  /**
   * Puts the shorter side first. For example, 1920×1080 becomes 1080×1920.
   */
  fun normalizedSize(): SizeF {
    val size = if (size != null) size else SizeF(0F, 0F)
    val width = Math.min(size.width, size.height)
    val height = Math.max(size.width, size.height)
    return SizeF(width, height)
  }

  /**
   * Live wallpapers give their video path, static BlueskyEvviNia beans give their 1k file, and a
   * missing value or any other type gives an empty string.
   */
  val mediaPath: String
    get() {
      if (wallpaper is BlueskyLiveWallpaper) {
        return wallpaper.mobile_video ?: ""
      }
      if (wallpaper is BlueskyEvviNia) {
        return wallpaper.mobile_file_1k ?: ""
      }
      return ""
    }

  init {
    this.wallpaper = wallpaper
    this.isLive = isLive
    this.size = size
    // Has to run after size is assigned, because normalizedSize reads it.
    scaledSize = normalizedSize()
    // Classifies by the short side only. For the 1080×1920 example, 1080 is passed.
    resolutionType = ResolutionMapper.toResolutionType(
      scaledSize.width.toInt()
    )
  }
}
