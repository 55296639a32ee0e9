/*
 * Wraps Color.parseColor so that bad strings fall back instead of throwing, and input is trimmed
 * first, so surrounding spaces are accepted. applyAlpha with 0.5 gives alpha 127.
 */
package dranotia

import android.graphics.Color

/** Colour strings of the widget configs ("#AARRGGBB" / "#RRGGBB") to colour ints. */
object ColorUtils2 {
    /** [defaultColor] when the string is null, blank or not a colour. */
    fun parseColor(color: String?, defaultColor: Int = 0): Int = parseColorOrNull(color) ?: defaultColor

    fun parseColorOrNull(color: String?): Int? {
        if (color.isNullOrBlank()) return null
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * Unparseable input gives 0, which is transparent black.
     */
    fun toHexColor(color: String?): Int = parseColor(color)

    /** [color] with its alpha replaced by [alpha] (0..1). */
    fun applyAlpha(alpha: Float, color: Int): Int =
        Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
}
