package com.selsator.livewallpaper.component.widget.my

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TitledListBinding
import app.resurl.WidgetDataLoader
import app.theme.ThemeCompositeRepository
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule
import stubserver.idleUntil

/** J33: my widgets lists the saved widget configs, and shows the empty note when there are none. */
@RunWith(RobolectricTestRunner::class)
class BlueskyMyWidgetActivityTest {
    @get:Rule
    val backend = BackendRule()

    private fun shown(): Pair<Int, Int> = Robolectric.buildActivity(BlueskyMyWidgetActivity::class.java).setup().use { c ->
        val b = TitledListBinding.bind((c.get().findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0))
        idleUntil(30) { (b.recycler.adapter?.itemCount ?: 0) > 0 }
        b.recycler.adapter!!.itemCount to b.extras.visibility
    }

    @Test
    fun savedWidgetsAreListed() {
        val (before, note) = shown()
        assertEquals(before == 0, note == View.VISIBLE)
        runBlocking {
            val detail = (ThemeCompositeRepository.fetchCompositeDetail(3106).response as CompositeDetailResponse).detail
            WidgetDataLoader.loadAllDataIfNeed(detail)
            WidgetDataManager.saveWidgetJson(detail.toLocalConfig().toJson())
        }
        assertEquals(before + 1 to View.GONE, shown())
    }
}
