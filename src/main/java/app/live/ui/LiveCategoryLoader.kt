/*
 * Fetches the live wallpaper categories through a CateRepository, translates each category name
 * and puts a popular entry first; any result that is not a category list goes back to the caller
 * unchanged.
 */
package app.live.ui

import app.language.LanguageManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.utils.AppUtils

class LiveCategoryLoader {
    suspend fun loadCategories(): Any? {
        val repository = CateRepository(
            "--LivePaperPresenter-KeySaveCategoryNetCache", "/blue/live/nav"
        )
        val result = repository.fetch()
        // An Int or a null result is returned as is, so the caller has to tell an error value from
        // a list.
        if (result !is Int && result != null) {
            val list = ArrayList(result as List<BlueskyWallpaperCate>)
            list.forEach { category -> category.cname = LanguageManager.translate(category.cname) }
            // The added entry has id -1 and goes in at index 0, ahead of all fetched categories.
            list.add(
                0,
                BlueskyWallpaperCate(
                    "-1".toInt(),
                    AppUtils.getContext().getString(R.string.popular),
                    1,
                    arrayOf()
                )
            )
            return list
        }
        return result
    }

    companion object
}
