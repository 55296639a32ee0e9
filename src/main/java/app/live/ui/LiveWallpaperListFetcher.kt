/*
 * Exposes one suspending call that fetches a slice of live wallpapers through
 * LiveWallpaperListLoader.
 */
package app.live.ui

import androidx.lifecycle.ViewModel
import app.evvinia.LiveWallpaperListLoader
import com.selsator.livewallpaper.component.common.beans.livewp.LiveWallpaperListResponse
import com.selsator.livewallpaper.utils.AppUtils

/**
 * One slice of the hot live wallpapers (/blue/live/hot), for the exit dialog and the result page;
 * null when the request fails.
 */
class LiveWallpaperListFetcher : ViewModel() {
    /**
     * offset and count pass through unchanged; it must be called from a coroutine.
     */
    suspend fun fetch(offset: Int, count: Int): LiveWallpaperListResponse? =
        LiveWallpaperListLoader.fetchIndexList(AppUtils.getAppContext(), offset, count)
}
