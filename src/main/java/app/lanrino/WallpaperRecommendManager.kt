/*
 * Keeps an in-memory list of up to eight recent wallpapers and a server-fetched list, and uses
 * them to decide whether and what to show in a one-time exit dialog. Two persisted flags gate the
 * flow: once content has been set or the dialog has been shown, recent wallpapers stop being
 * recorded, new loads are refused unless the dialog is open, and the dialog is not shown again.
 * loadWallpapers fills the server list, getRecommendList interleaves both lists for display, and
 * showExitDialog opens the dialog, logs it and marks it shown.
 */
package app.lanrino

import androidx.appcompat.app.AppCompatActivity
import app.live.ui.LiveWallpaperListFetcher
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.utils.ABTestUtils
import com.selsator.livewallpaper.utils.DebugConfig
import com.selsator.livewallpaper.utils.NetworkUtils
import renrodex.LocalKV

object WallpaperRecommendManager {
    private const val MAX_RECENT: Int = 8
    private var wallpaperList: List<BlueskyLiveWallpaper> = mutableListOf()
    private val recentWallpapers = mutableListOf<BlueskyLiveWallpaper>()
    private var exitDialog: LanriNoDialog? = null

    fun addRecentWallpaper(liveWallpaper: BlueskyLiveWallpaper) {
        // The lock keeps the duplicate check, eviction and insert of concurrent callers from
        // interleaving.
        synchronized(this) {
            // contains uses equals, so a wallpaper already present keeps its place instead of
            // moving to the front.
            if (recentWallpapers.contains(liveWallpaper)) {
                return
            }
            val hasSet = LocalKV.getBoolean(KEY_HAS_SET_CONTENT, false)
            if (hasSet) {
                return
            }
            val isShow = LocalKV.getBoolean(KEY_HAS_SHOW, false)
            if (isShow) {
                return
            }

            // New entries go in at index 0, so the last entry is the oldest; with 8 held, a ninth
            // add first removes the eighth.
            if (recentWallpapers.size >= MAX_RECENT) {
                recentWallpapers.removeAt(recentWallpapers.size-1)
            }
            recentWallpapers.add(0, liveWallpaper)
        }
    }

    fun markContentSet() {
        LocalKV.putBoolean(KEY_HAS_SET_CONTENT, true)
    }

    fun showExitDialog(activity: AppCompatActivity): Boolean {
        // An open dialog blocks a second one; false tells the caller nothing was shown.
        if (exitDialog?.isShowing == true) {
            return false
        }

        val isEnableShowPreviewPage = DebugConfig.isExpiredOneDay()
        if (!isEnableShowPreviewPage) {
            //功能开关未开启
            return false
        }

        val hasSetContent = LocalKV.getBoolean(KEY_HAS_SET_CONTENT, false)
        if (hasSetContent) {
            return false
        }

        val isShow = LocalKV.getBoolean(KEY_HAS_SHOW, false)
        if (isShow) {
            return false
        }

        if (!NetworkUtils.isWifiConnected()) {
            return false
        }

        exitDialog = LanriNoDialog(activity)
        exitDialog?.show()
        ExitPopLogger.reportExit(1, "", 0)
        // Persisting this flag makes the dialog one-time and also stops addRecentWallpaper and
        // flag-checked loads.
        LocalKV.putBoolean(KEY_HAS_SHOW, true)
        return true
    }

    fun dismissDialog() {
        exitDialog?.dismiss()
        exitDialog = null
    }

    /*
       A 最近的wp，B 服务端拉取的wp（不含A中已有的）
       默认A、B各取4个；一方长度<4而另一方>=4时，另一方取{8-不足方长度}，两者交替排列，总长度最多为8
    */
    fun getRecommendList(): MutableList<BlueskyLiveWallpaper> {
        // Server wallpapers sharing a wallpaper_id with any recent one are dropped, so no
        // wallpaper appears twice.
        val filterRecentWallpapers = wallpaperList.filter { item ->
            recentWallpapers.all{ it.wallpaper_id != item.wallpaper_id}
        }

        var recentNum = 4
        var filterRecentNum = 4
        // Example: 6 recent and 2 server items give recentNum 8-2=6, showing 6+2=8; when both
        // sides have 4 or more, each gives 4.
        if (recentWallpapers.size >= 4 && filterRecentWallpapers.size < 4) {
            recentNum = MAX_RECENT - filterRecentWallpapers.size
        }
        if (filterRecentWallpapers.size >= 4 && recentWallpapers.size < 4) {
            filterRecentNum = MAX_RECENT - recentWallpapers.size
        }
        val previewList = mutableListOf<BlueskyLiveWallpaper>()
        // Only the recent side is shuffled; server order is kept.
        val recent = recentWallpapers.take(recentNum).shuffled()
        val filterRecent = filterRecentWallpapers.take(filterRecentNum)

        var nextLeft = recent
        var nextRight = filterRecent
        // The AB test decides which list leads the alternation.
        if (ABTestUtils.isShowRecommendWpFirstly()) {
            nextLeft = filterRecent
            nextRight = recent
        }

        var leftIndex = 0
        var rightIndex = 0

        // Takes one item from each side per pass until both run out; 3 left and 5 right give L R L
        // R L R R R.
        while (leftIndex < nextLeft.size || rightIndex < nextRight.size) {
            if (leftIndex < nextLeft.size) {
                previewList += nextLeft[leftIndex]
                leftIndex++
            }
            if (rightIndex < nextRight.size) {
                previewList += nextRight[rightIndex]
                rightIndex++
            }
        }

        return previewList
    }

    suspend fun loadWallpapers(callback: (Boolean) -> Unit = {}) {
        // A non-empty list is reused, and nothing in this object clears it, so only the first
        // successful fetch goes to the network.
        if (wallpaperList.isNotEmpty()) {
            callback(true)
            return
        }
        // While the dialog is open the flag checks are skipped, since showExitDialog sets
        // KEY_HAS_SHOW as soon as it shows the dialog.
        if (exitDialog?.isShowing != true) {
            val hasSetContent = LocalKV.getBoolean(KEY_HAS_SET_CONTENT, false)
            if (hasSetContent) {
                //有过设置行为
                callback(false)
                return
            }

            val isShow = LocalKV.getBoolean(KEY_HAS_SHOW, false)
            if (isShow) {
                //已经弹过了
                callback(false)
                return
            }
        }

        val listFetcher = LiveWallpaperListFetcher()
        val response = listFetcher.fetch(0, MAX_RECENT)
        // A null response leaves any earlier list in place and reports false to the callback.
        if (response != null) {
            wallpaperList = response.getMutableList()
        }
        callback(response != null)
    }

    private const val KEY_HAS_SET_CONTENT = "key_has_set_content"
    private const val KEY_HAS_SHOW = "key_has_show"
}
