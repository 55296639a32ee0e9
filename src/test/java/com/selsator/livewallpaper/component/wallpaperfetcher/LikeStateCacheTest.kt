package com.selsator.livewallpaper.component.wallpaperfetcher

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import app.evvinia.LiveWallpaperListLoader
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyWpCollectResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import wfit.PreviewLauncher

/** J17: the heart on a preview page likes, then unlikes, the wallpaper for this user on the server. */
@RunWith(RobolectricTestRunner::class)
class LikeStateCacheTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun androidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5")
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    @Test
    fun heartLikesAndUnlikes() {
        val app = RuntimeEnvironment.getApplication()
        runBlocking { WaAccountManager.loginAsTourist() }
        val wallpaper = runBlocking { LiveWallpaperListLoader.fetchIndexList(app, 0, 6) }!!.getMutableList()[0]
        val key = PreviewLauncher.storeParams(BlueskyPreviewParams(list = listOf(LiveWallpaperItem(wallpaper))))
        val intent = Intent(app, BlueskyPreviewActivity::class.java).putExtra(PreviewLauncher.PARAM_KEY, key)
        Robolectric.buildActivity(BlueskyPreviewActivity::class.java, intent).setup().use { c ->
            val heart = c.get().findViewById<View>(R.id.viewId2131362886)!!
            idleUntil { heart.hasOnClickListeners() }
            for (liked in listOf(true, false)) {
                heart.performClick()
                idleUntil { heart.isSelected == liked }
                assertEquals(liked, heart.isSelected)
                val onServer = runBlocking { LikeStateCache.fetchCollectInfo(listOf(BlueskyWpCollectResult(wallpaper.wallpaper_id, 3))) }
                assertEquals(liked, onServer!![0].isLike)
            }
        }
    }
}
