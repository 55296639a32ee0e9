/*
 * Loads a Typeface from a font file path, reusing the instance stored in a WeakValueMap under that
 * path when one is present.
 */
package dranotia

import android.content.Context
import android.graphics.Typeface

object TypefaceLoader {
    private val typefaceCache = WeakValueMap<String, Typeface>()
    fun loadTypeface(context: Context, filePath: String): Typeface {
        var typeface: Typeface
        // A blank path, or any exception while reading the cache or creating the font, yields
        // Typeface.DEFAULT, which is never put in the cache.
        if (filePath.isBlank()) return Typeface.DEFAULT
        try {
            val cached = typefaceCache.get(filePath)
            if (cached != null)
                return cached
            typeface = Typeface.createFromFile(filePath)
            typefaceCache.put(filePath, typeface)
        } catch (e: Exception) {
            typeface = Typeface.DEFAULT
        }
        return typeface
    }
}
