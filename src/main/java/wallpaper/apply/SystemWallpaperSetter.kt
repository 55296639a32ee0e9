/*
 * Crops the image at a path through the cropper and hands the bitmap to WallpaperManager. Both
 * methods report to the optional callback: success after the bitmap is set, an error when the crop
 * yields null, and an error with the exception message when any step throws.
 */
package wallpaper.apply

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Rect
import android.os.Build

import callback.WallpaperCallback

import wallpaper.BitmapCropper as BitmapHelper

class SystemWallpaperSetter : WallpaperSetter {
  override fun setLockWallpaper(context: Context, picPath: String, callback: WallpaperCallback?) {
    try {
      val wallpaperManager = WallpaperManager.getInstance(context)
      val bitmapy = BitmapHelper.cropBitmap(context, picPath)
      if (bitmapy != null) {
        // The per-screen FLAG_LOCK overload needs API 24. Below that, the plain call sets the
        // single shared wallpaper.
        if (Build.VERSION.SDK_INT >= 24) {
          wallpaperManager.setBitmap(
            bitmapy, null, true, WallpaperManager.FLAG_LOCK
          )
        } else {
          wallpaperManager.setBitmap(bitmapy)
        }
        callback?.onSuccess()
      } else {
        // A null crop is reported without any exception text.
        callback?.onError("")
      }
    } catch (e: Exception) {
      // Catches failures from WallpaperManager and from the cropper alike, so the caller never
      // sees an exception.
      callback?.onError(e.message)
    }
  }

  override fun setHomeWallpaper(context: Context, picPath: String, callback: WallpaperCallback?) {
    try {
      val wallpaperManager = WallpaperManager.getInstance(context)
      val bitmapy = BitmapHelper.cropBitmap(context, picPath)
      if (bitmapy != null) {
        if (Build.VERSION.SDK_INT >= 24) {
          // The hint rectangle spans the whole bitmap, for example 0,0 to 1080,1920 for a
          // 1080×1920 crop, so no sub-area is selected.
          wallpaperManager.setBitmap(
            bitmapy,
            Rect(0, 0, bitmapy.width, bitmapy.height),
            true,
            WallpaperManager.FLAG_SYSTEM
          )
        } else {
          wallpaperManager.setBitmap(bitmapy)
        }
        callback?.onSuccess()
      } else {
        callback?.onError("")
      }
    } catch (e: Exception) {
      callback?.onError(e.message)
    }
  }
}
