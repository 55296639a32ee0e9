/*
 * Sets the home-screen wallpaper directly through SystemWallpaperSetter, but sends the lock-screen
 * request to an external app. It does this with an attach-data intent for the file's content URI.
 */
package wallpaper.apply

import android.content.Context
import android.content.Intent

import callback.WallpaperCallback

import com.safedk.android.utils.Logger

import wallpaper.MediaUriHelper

class ViewerWallpaperSetter : WallpaperSetter {
  override fun setLockWallpaper(context: Context, picPath: String, callback: WallpaperCallback?) {
    // Lock-screen requests go to an outside app rather than to WallpaperManager.
    openInViewer(context, picPath, callback)
  }

  override fun setHomeWallpaper(context: Context, picPath: String, callback: WallpaperCallback?) {
    SystemWallpaperSetter().setHomeWallpaper(context, picPath, callback)
  }

  fun openInViewer(context: Context, picPath: String, callback: WallpaperCallback?) {
    // ATTACH_DATA with an image type lets the user pick an app that can apply the picture.
    val intent = Intent(Intent.ACTION_ATTACH_DATA)
    intent.setDataAndType(MediaUriHelper.getFileUri(context, picPath), "image/*")
    intent.putExtra("mimeType", "image/*")
    // NEW_TASK lets a non-activity context start the activity. The read grant lets the receiving
    // app open the URI.
    intent.addFlags(
      Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
    )
    try {
      startActivityWithLog(context, intent)
      // Reports onOpened instead of onSuccess, because the outcome inside the other app is not
      // known here.
      callback?.onOpened()
    } catch (e: Exception) {
      callback?.onError(e.message)
    }
  }

  companion object {
    // Logs the call before starting the activity; a null intent is ignored.
    @JvmStatic
    fun startActivityWithLog(context: Context, intent: Intent?) {
      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
      if (intent == null) {
        return
      }
      context.startActivity(intent)
    }
  }
}
