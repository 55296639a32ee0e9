package com.selsator.livewallpaper.component.result

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.evvinia.LiveWallpaperListLoader
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import wfit.DownloadCallback
import wfit.PreviewLauncher
import wfit.WallpaperPreviewViewModel
import kotlin.jvm.internal.Ref

/** J19: a finished download opens the result page, which fills its grid with recommended live wallpapers. */
@RunWith(RobolectricTestRunner::class)
class BlueskyResultActivityTest {
    @get:Rule
    val backend = BackendRule()

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    @Test
    fun resultPageShowsRecommendations() {
        val app = RuntimeEnvironment.getApplication()
        val list = runBlocking { LiveWallpaperListLoader.fetchIndexList(app, 0, 6) }!!.getMutableList()
        val key = PreviewLauncher.storeParams(BlueskyPreviewParams(list = listOf(LiveWallpaperItem(list[0]))))
        var page: Intent? = null
        Robolectric.buildActivity(BlueskyPreviewActivity::class.java, Intent(app, BlueskyPreviewActivity::class.java).putExtra(PreviewLauncher.PARAM_KEY, key)).setup().use { preview ->
            val vm = ViewModelProvider(preview.get())[WallpaperPreviewViewModel::class.java]
            val pick = Ref.ObjectRef<Pair<SettingType, *>>().apply { element = SettingType.SETTING_DOWNLOAD to "" }
            DownloadCallback(vm, vm.getItemAt(0)!!, pick, 0L, false).onSuccess("/data/w/${list[0].wallpaper_id}.mp4", "")
            idleUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BlueskyResultActivity::class.java.name }?.also { page = it } != null }
        }
        Robolectric.buildActivity(BlueskyResultActivity::class.java, page!!).setup().use { c ->
            val grid = c.get().findViewById<RecyclerView>(R.id.b7lumni35de)!!
            idleUntil { grid.adapter!!.itemCount > 0 }
            assertEquals(minOf(9, list.size), grid.adapter!!.itemCount)
            assertEquals(app.getString(R.string.result_title_download), c.get().findViewById<TextView>(R.id.yckdshgf134)!!.text)
        }
    }
}
