/*
 * Gets categories through a CategoryCache with a fixed key and path, translates each name and puts
 * a localized popular entry first.
 */
package app.home.content

import app.language.LanguageManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.utils.AppUtils

class CategoryPresenter {

    companion object {}

    suspend fun loadCategories(): Any? {
        var categoryCache = CategoryCache("--StaticPaperPresenter-KeySaveCategoryNetCache", "/blue/static/cate")
        var data = categoryCache.loadCategories()
        // Int error codes and null are passed through unchanged.
        if (data is Int || data == null) {
            return data
        }

        var cates : ArrayList<BlueskyWallpaperCate> = ArrayList(data as List<BlueskyWallpaperCate>)
        cates.forEach {
            it.cname = LanguageManager.translate(it.cname)
        }
        // Inserted at index 0 with id -1, so five server categories become six with popular first.
        cates.add(0, BlueskyWallpaperCate(-1, AppUtils.getContext().getString(R.string.popular), 1, arrayOf()))
        data = cates

        return data
    }
}
