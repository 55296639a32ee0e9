/*
 * Logs in as a tourist, opens the preview of the first indexed wallpaper and taps its heart twice.
 * After each tap it waits for the heart's selected state to flip. It then asks the server through
 * LikeStateCache whether the wallpaper is liked, so both the UI state and the stored state are
 * checked, first for like and then for unlike.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import android.view.View
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyWpCollectResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule
import stubserver.idleUntil
import stubserver.tap
import wfit.indexWallpapers
import wfit.openPreview

/** J17: the heart on a preview page likes, then unlikes, the wallpaper for this user on the server. */
@RunWith(RobolectricTestRunner::class)
class LikeStateCacheTest {
    @get:Rule
    val backend = BackendRule(device = true)

    @Test
    fun heartLikesAndUnlikes() {
        // The tourist login runs before the preview opens, so the heart acts for a logged-in user.
        runBlocking { WaAccountManager.loginAsTourist() }
        val wallpaper = indexWallpapers()[0]
        openPreview(BlueskyPreviewParams(list = listOf(LiveWallpaperItem(wallpaper)))).visible().use { c ->
            val heart = c.get().findViewById<View>(R.id.viewId2131362886)!!
            // The first tap waits for a click listener, since a tap on a heart without one would
            // do nothing.
            idleUntil(50) { heart.hasOnClickListeners() }
            // The first pass expects a like and the second an unlike, so each tap must undo the
            // state the previous one left.
            for (liked in listOf(true, false)) {
                heart.tap()
                idleUntil(50) { heart.isSelected == liked }
                assertEquals(liked, heart.isSelected)
                // The like state is read back from the server after every tap, so a state kept
                // only in the view would fail here.
                val onServer = runBlocking { LikeStateCache.fetchCollectInfo(listOf(BlueskyWpCollectResult(wallpaper.wallpaper_id, 3))) }
                assertEquals(liked, onServer!![0].isLike)
            }
        }
    }
}
