/*
 * Collects up to ten wallpaper preview URLs into companion-level caches shared by every instance.
 * Live previews come from a list fetch or the add functions, which top the cache up to ten. Theme
 * previews come from the first default theme category, whose callback a coroutine waits on.
 * refreshPreviewCache fills both caches as needed and returns the previews rotated by an amount
 * sized partly by the theme count. Empty results never replace a cache, so they are retried on the
 * next call.
 */
package app.wallpaper.preview

import androidx.lifecycle.ViewModel
import app.evvinia.LiveWallpaperListLoader
import app.theme.ThemeViewModel
import app.callback.ThemeLoadCallback
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.theme.data.BlueskyBaseThemeData
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.utils.AppUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WallpaperPreviewViewModel : ViewModel() {

    suspend fun fetchPreviewUrls(): List<String> {
        if (previewUrls.isNotEmpty()) {
            return previewUrls
        }
        val urls = ArrayList<String>()
        val response = LiveWallpaperListLoader.fetchList(AppUtils.getContext(), 0, 0, 0, 10, 0)
        response?.data?.list?.take(10)?.forEach { urls.add(it.mobile_preview_jpg) }
        if (urls.isNotEmpty()) {
            previewUrls = urls
        }
        return urls
    }

    suspend fun loadThemePreviews(forceRefresh: Boolean): List<String> {
        // With forceRefresh true this returns the cached list, possibly empty, without loading
        // anything.
        if (forceRefresh || themePreviews.isNotEmpty()) {
            return themePreviews
        }
        val urls = ArrayList<String>()
        val categories = ThemeViewModel.defaultCategories(AppUtils.getContext())
        if (categories.isNotEmpty()) {
            // The Job acts as a completion signal: either callback completes it, and join below
            // suspends until then.
            val deferred = Job()
            val themeViewModel = ThemeViewModel()
            val category = categories[0]
            category.pageSize = 10
            themeViewModel.refreshCategories(category, object : ThemeLoadCallback {
                override fun onSuccess(
                    dataList: ArrayList<BlueskyDetail>,
                    hasNextPage: Boolean,
                ) {
                    for (data in dataList) {
                        if (data is BlueskyDetail) {
                            urls.add(data.previewImg)
                            if (urls.size >= 10) {
                                break
                            }
                        }
                    }
                    if (urls.isNotEmpty()) {
                        themePreviews = urls
                    }
                    deferred.complete()
                }

                override fun onError(errCode: Int, errMsg: String?) {
                    deferred.complete()
                }
            })
            deferred.join()
        }
        return urls
    }

    suspend fun refreshPreviewCache(): List<String> {
        val previews = fetchPreviewUrls()
        var themes = loadThemePreviews(true)
        if (previews.isNotEmpty()) {
            // Launched in the background only so the theme cache is filled for later calls; this
            // call goes on with the empty list.
            if (themes.isEmpty()) GlobalScope.launch {
                loadThemePreviews(false)
            }
        } else if (themes.isEmpty()) {
            themes = loadThemePreviews(false)
        }
        val result = ArrayList(previews)
        // skip is max(10 - previews, min(3, themes)). For example, 10 previews and 5 themes give
        // 3, which moves the first three URLs to the end. 4 previews and no themes give 6, which
        // removes all four and re-adds them in order.
        val skip = (10 - result.size).coerceAtLeast(minOf(3, themes.size))
        var skipped = 0
        while (result.isNotEmpty() && skipped < skip) {
            result.removeFirst()
            skipped++
        }
        var added = 0
        while (added < previews.size && added < skip) {
            result.add(previews[added])
            added++
        }
        return result
    }

    companion object {
        private var previewUrls: List<String> = ArrayList()
        private var themePreviews: List<String> = ArrayList()

        fun addLivePreviews(dataList: List<BlueskyLiveWallpaper>?) {
            // Does nothing once ten URLs are cached; otherwise appends to a copy and swaps it in,
            // so lists already returned stay unchanged.
            if (previewUrls.size >= 10 || dataList.isNullOrEmpty()) return
            val updated = ArrayList(previewUrls)
            for (item in dataList) {
                if (updated.size < 10) {
                    updated.add(item.mobile_preview_jpg)
                } else break
            }
            previewUrls = updated
        }

        fun addStaticPreviews(dataList: List<BlueskyEvviNia>?) {
            if (previewUrls.size >= 10 || dataList.isNullOrEmpty()) return
            val updated = ArrayList(previewUrls)
            for (item in dataList) {
                if (updated.size < 10) {
                    // A null URL is stored as an empty string and still counts toward the ten.
                    updated.add(item.mobile_file_1k ?: "")
                } else break
            }
            previewUrls = updated
        }
    }
}
