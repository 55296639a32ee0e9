/*
 * Opens the preview from a card in the live tab through openFromFeed, and checks that the preview
 * view model's current item has that wallpaper's id. It then makes the page's TextureView report a
 * surface and waits until the player plays the wallpaper's preview video. The player is reached by
 * reflection, through the activity's player field and that object's mediaPlayer field.
 */
package com.selsator.livewallpaper.component.previewlist

import android.graphics.SurfaceTexture
import android.view.TextureView
import androidx.lifecycle.ViewModelProvider
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.previewlist.view.PlayTextureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule
import stubserver.idleUntil
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import wfit.WallpaperPreviewViewModel
import wfit.openFromFeed
import wfit.settledPage

/** J12: a feed card opens the preview at its wallpaper, whose page plays the wallpaper's preview video. */
@RunWith(RobolectricTestRunner::class)
class BlueskyPreviewActivityTest {
    @get:Rule
    val backend = BackendRule(roomService = true)

    /**
     * Reads a declared field by name through reflection; the !! fails if the field holds null.
     */
    private fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)!!

    @Test
    fun cardOpensThePreviewThatPlaysItsVideo() {
        val (wallpaper, preview) = openFromFeed(Cmd.TabName.Live) { it as? BlueskyLiveWallpaper }
        assertEquals(wallpaper.wallpaper_id, ViewModelProvider(preview.get())[WallpaperPreviewViewModel::class.java].getCurrentItem()!!.id())
        // A phone's GPU gives the page's TextureView its surface when it is first drawn; Robolectric draws none.
        val texture = preview.settledPage().findViewById<PlayTextureView>(R.id.texture_view).getChildAt(0) as TextureView
        // Hands the listener a SurfaceTexture built with 0 and the view's current size; the test
        // then waits for playback to start.
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), texture.width, texture.height)
        val player = field(field(preview.get(), "player"), "mediaPlayer") as IjkMediaPlayer
        idleUntil { player.isPlaying }
        assertTrue(player.isPlaying)
        // The data source only has to end with mobile_preview_video, not equal it.
        assertTrue(player.dataSource.endsWith(wallpaper.mobile_preview_video))
    }
}
