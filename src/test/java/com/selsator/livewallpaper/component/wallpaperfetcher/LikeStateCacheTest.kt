/*
 * Drives the like heart on a preview page opened for the first indexed wallpaper, as a tourist
 * user. The first test taps it twice; after each tap it checks the heart's selected state and then
 * asks LikeStateCache.fetchCollectInfo for the server's view. The second test points the API at a
 * closed port after the page is ready, then checks that the heart stays empty and that no
 * like-count event is posted.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import android.view.View
import androidx.lifecycle.Observer
import app.events.EventLogger
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyWpCollectResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule
import stubserver.idleUntil
import stubserver.tap
import wfit.indexWallpapers
import wfit.openPreview
import java.net.ServerSocket

/** J17: the heart on a preview page likes, then unlikes, the wallpaper for this user on the server. */
@RunWith(RobolectricTestRunner::class)
class LikeStateCacheTest {
    @get:Rule
    val backend = BackendRule(device = true)

    @Test
    fun heartLikesAndUnlikes() {
        // Logging in before the preview opens ties the likes to a user on the server.
        runBlocking { WaAccountManager.loginAsTourist() }
        val wallpaper = indexWallpapers()[0]
        openPreview(BlueskyPreviewParams(list = listOf(LiveWallpaperItem(wallpaper)))).visible().use { c ->
            val heart = c.get().findViewById<View>(R.id.viewId2131362886)!!
            // A tap before the listener is attached would do nothing.
            idleUntil(50) { heart.hasOnClickListeners() }
            // The first pass likes and expects the heart selected; the second unlikes it.
            for (liked in listOf(true, false)) {
                heart.tap()
                idleUntil(50) { heart.isSelected == liked }
                assertEquals(liked, heart.isSelected)
                // The server's state is read apart from the view, so a heart that turns without a
                // server change still fails.
                val onServer = runBlocking { LikeStateCache.fetchCollectInfo(listOf(BlueskyWpCollectResult(wallpaper.wallpaper_id, 3))) }
                assertEquals(liked, onServer!![0].isLike)
            }
        }
    }

    /** A like that can't reach the server leaves the heart empty and moves no like count. */
    @Test
    fun failedLikeMovesNoCount() {
        runBlocking { WaAccountManager.loginAsTourist() }
        val wallpaper = indexWallpapers()[0]
        val counts = mutableListOf<Any?>()
        // Every value posted on the like-count event is recorded.
        EventLogger.observeForever("likes_num_change_event", Observer<Any?> { counts += it })
        openPreview(BlueskyPreviewParams(list = listOf(LiveWallpaperItem(wallpaper)))).visible().use { c ->
            val heart = c.get().findViewById<View>(R.id.viewId2131362886)!!
            idleUntil(50) { heart.hasOnClickListeners() }
            // Port 0 takes a free port, and use closes the socket at once, so only requests made
            // from here on meet a refused connection.
            System.setProperty("bluesky.api", "http://localhost:" + ServerSocket(0).use { it.localPort }) // nothing listens there now
            heart.tap()
            // This wait gives a count event time to arrive; the assertion below expects that none
            // does.
            idleUntil(50) { counts.isNotEmpty() }
            assertFalse(heart.isSelected)
            assertEquals(emptyList<Any?>(), counts)
        }
    }
}
