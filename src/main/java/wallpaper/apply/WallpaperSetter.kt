/*
 * The callback is nullable, so a caller may apply a wallpaper without asking for any result.
 */
package wallpaper.apply

import android.content.Context
import callback.WallpaperCallback

/**
 * Sets a picture file as the lock or the home screen wallpaper and reports through the callback.
 */
interface WallpaperSetter {
  fun setLockWallpaper(context: Context, picPath: String, callback: WallpaperCallback?)

  fun setHomeWallpaper(context: Context, picPath: String, callback: WallpaperCallback?)
}
