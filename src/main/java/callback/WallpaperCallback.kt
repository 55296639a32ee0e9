/*
 * onSuccess's extra and onOpened are optional to supply, and the short onError passes an empty
 * tag.
 */
package callback

/**
 * Outcome of applying a wallpaper. The one-argument onError is the short form of the full one.
 */
interface WallpaperCallback {
    fun onSuccess(extra: Any? = null)
    fun onError(tag: String?, message: String?, extra: Any?)
    fun onError(message: String?) = onError("", message, null)
    fun onOpened() {}
}
