/*
 * Decodes shortcut icons from files and pads them with transparent margins for adaptive icons.
 */
package icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

/** Bitmaps for launcher shortcut icons. */
object IconBitmaps {
    /** The icon decoded from a file, or null when it can't be read. */
    fun fromPath(path: String): Bitmap? = try {
        // decodeFile returns null for a missing or undecodable file, and the catch turns thrown
        // exceptions into null as well.
        BitmapFactory.decodeFile(path)
    } catch (e: Exception) {
        null
    }

    /**
     * The icon centred on a canvas 108/72 its size, so it fits the visible part of an adaptive
     * icon (the launcher crops the outer sixth on each side).
     */
    fun adaptive(icon: Bitmap, context: Context): Bitmap {
        // Example: a 72×72 icon gives a 108×108 bitmap with an 18-pixel margin on each side.
        val width = icon.width * 108 / 72
        val height = icon.height * 108 / 72
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(icon, ((width - icon.width) / 2).toFloat(), ((height - icon.height) / 2).toFloat(), null)
        return out
    }
}
