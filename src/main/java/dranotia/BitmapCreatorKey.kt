/*
 * Holds bitmap width, height, config and tag, compared by data-class equality.
 */
package dranotia

import android.graphics.Bitmap

data class BitmapCreatorKey(
    val width: Int,
    val height: Int,
    val config: Bitmap.Config? = Bitmap.Config.ARGB_8888,
    val tag: Any? = null
)
