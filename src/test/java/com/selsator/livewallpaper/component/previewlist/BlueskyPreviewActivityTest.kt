package com.selsator.livewallpaper.component.previewlist

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import wfit.PreviewLauncher
import wfit.WallpaperPreviewViewModel
import wfit.indexWallpapers

/** J12: PreviewLauncher opens a wallpaper list in BlueskyPreviewActivity, one page per item, at the chosen one. */
@RunWith(RobolectricTestRunner::class)
class BlueskyPreviewActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun listOpensAsPagesAtTheChosenItem() {
        val app = RuntimeEnvironment.getApplication()
        val list = indexWallpapers()
        PreviewLauncher.openPreviewList(app, 2, list)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(BlueskyPreviewActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(BlueskyPreviewActivity::class.java, intent).setup().use { c ->
            shadowOf(Looper.getMainLooper()).idle()
            val pages = c.get().findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
            assertEquals(list.size, pages.adapter!!.itemCount)
            val vm = ViewModelProvider(c.get())[WallpaperPreviewViewModel::class.java]
            assertEquals(list[2].wallpaper_id, vm.getCurrentItem()!!.id())
        }
    }
}
