/*
 * Opens a preview with the first indexed wallpaper and reports a finished download to a
 * DownloadCallback built on that preview's view model. It captures the BlueskyResultActivity
 * intent that follows. It then opens the result page from that intent and waits for its grid to
 * fill, expecting nine items (fewer if the catalogue's live list is shorter) and the download
 * title.
 */
package com.selsator.livewallpaper.component.result

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.catalogue
import stubserver.idleUntil
import wfit.DownloadCallback
import wfit.WallpaperPreviewViewModel
import kotlin.jvm.internal.Ref
import wfit.indexWallpapers
import wfit.openPreview

/** J19: a finished download opens the result page, which fills its grid with recommended live wallpapers. */
@RunWith(RobolectricTestRunner::class)
class BlueskyResultActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun resultPageShowsRecommendations() {
        val app = RuntimeEnvironment.getApplication()
        val list = indexWallpapers()
        var page: Intent? = null
        openPreview(BlueskyPreviewParams(list = listOf(LiveWallpaperItem(list[0])))).use { preview ->
            val vm = ViewModelProvider(preview.get())[WallpaperPreviewViewModel::class.java]
            // The chosen setting is SETTING_DOWNLOAD paired with an empty value; the result page
            // then shows the download title checked below.
            val pick = Ref.ObjectRef<Pair<SettingType, *>>().apply { element = SettingType.SETTING_DOWNLOAD to "" }
            // onSuccess is called directly, so no real download runs; the path only needs to be
            // built from the wallpaper's id.
            DownloadCallback(vm, vm.getItemAt(0)!!, pick, 0L, false).onSuccess("/data/w/${list[0].wallpaper_id}.mp4", "")
            // Each poll takes one started intent off the queue; only the result page's intent is
            // kept, and any other started screens are dropped.
            idleUntil(50) { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BlueskyResultActivity::class.java.name }?.also { page = it } != null }
        }
        Robolectric.buildActivity(BlueskyResultActivity::class.java, page!!).setup().use { c ->
            val grid = c.get().findViewById<RecyclerView>(R.id.b7lumni35de)!!
            idleUntil(50) { grid.adapter!!.itemCount > 0 }
            // nine of the catalogue's hot live wallpapers (the page asks for 18)
            assertEquals(minOf(9, catalogue("live").size), grid.adapter!!.itemCount)
            assertEquals(app.getString(R.string.result_title_download), c.get().findViewById<TextView>(R.id.yckdshgf134)!!.text)
        }
    }
}
