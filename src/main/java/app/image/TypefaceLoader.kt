/*
 * Loads a typeface from a widget asset key resolved to a full path, or the default typeface for
 * null or blank keys.
 */
package app.image

import android.content.Context
import android.graphics.Typeface

object TypefaceLoader {
    fun loadTypeface(context: Context, path: String?): Typeface {
        if (path.isNullOrBlank()) {
            return Typeface.DEFAULT
        }
        return dranotia.TypefaceLoader.loadTypeface(
            context,
            WidgetAssetPath(path).resolvePath(context)
        )
    }
}
