package app.image

import android.content.Context
import dranotia.FilesDirUtils

/**
 * Data class representing a path for widget assets.
 *
 * @property assetKey The key to locate the asset.
 */
data class WidgetAssetPath(val assetKey: String) {

    /**
     * Resolves the full asset path using the context and the asset key.
     *
     * @param context The context used to resolve the base directory.
     * @return The full path of the asset.
     */
    fun resolvePath(context: Context): String {
        // For example, key "a/b.png" resolves to "<base>/mywallpaper/widget/a/b.png".
        return FilesDirUtils.getFilesDirPath(context) + "/mywallpaper/widget/$assetKey"
    }
}
