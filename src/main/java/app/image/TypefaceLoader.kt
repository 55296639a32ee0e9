package app.image

import android.content.Context
import android.graphics.Typeface
import util.BaseImagePanel

object TypefaceLoader {
    fun loadTypeface(context: Context, path: String?): Typeface {
        // A null, empty or whitespace path returns the default typeface without touching storage.
        if (path.isNullOrBlank()) {
            return Typeface.DEFAULT
        }
        return BaseImagePanel.createTypeface(
            context,
            WidgetAssetPath(path).resolvePath(context)
        )
    }
}
