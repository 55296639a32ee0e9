/*
 * Hands both wallpaper requests, with the same context, path and callback, to a fresh
 * SystemWallpaperSetter. All outcomes reported to the callback come from that class.
 */
package wallpaper.apply

import android.content.Context

import callback.WallpaperCallback

class ForwardingWallpaperSetter : WallpaperSetter {
  override fun setLockWallpaper(context: Context, picPath: String, callback: WallpaperCallback?) {
    SystemWallpaperSetter().setLockWallpaper(context, picPath, callback)
  }

  override fun setHomeWallpaper(context: Context, picPath: String, callback: WallpaperCallback?) {
    SystemWallpaperSetter().setHomeWallpaper(context, picPath, callback)
  }
}
