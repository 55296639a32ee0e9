/*
 * Base for a wallpaper list that can load more items on demand, with a factory that fetches a
 * single wallpaper's detail by type.
 */
package app.evvinia

import app.wallpaper.item.LiveWallpaperItem
import app.wallpaper.item.EvviNiaItem

abstract class WallpaperLoader : WallpaperList() {

    abstract suspend fun loadMore(count: Int): Int

    /**
     * Loads at most once: if fewer than count items are held and more exist, loadMore(count) runs,
     * then buildResult(count) runs either way.
     */
    suspend fun ensureCount(count: Int): Any {
        if(items().size < count){
            if (hasMore()) {
                loadMore(count)
            }
        }
        return buildResult(count)
    }

    companion object {
        @JvmField
        val TAG: String? = WallpaperLoader::class.java.simpleName
        suspend fun loadWallpaper(id: Int, type: Int): Any? {
            // Type 3 gives a LiveWallpaperItem and type 4 an EvviNiaItem; any other type, or a
            // null detail, gives null.
            return when (type) {
                3 -> LiveWallpaperListLoader.fetchDetail(id)?.let { LiveWallpaperItem(it) }
                4 -> EvviNiaPager.fetchLiveWallpaperDetail(id)?.let { EvviNiaItem(it) }
                else -> null
            }
        }
    }
}
