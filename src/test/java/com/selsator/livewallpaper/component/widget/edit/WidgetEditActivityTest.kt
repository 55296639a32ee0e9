/*
 * Opens WidgetEditActivity on served widget details and checks what applying a widget asks the
 * launcher to pin. edit fetches a detail, loads its data and starts the editor, optionally from an
 * edited copy of the config as if the widget had been placed before. The tested fragment then
 * types or taps, and pinned reads back the config stored for the pin broadcast. Unlocks are
 * recorded before edit, so the editor shows the plain apply button. The last test pages through
 * many details and compares each page's preview view class with a freshly created widget.
 */
package com.selsator.livewallpaper.component.widget.edit

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.factory.AdmobNativeHelper
import app.databinding.SearchBarBinding
import app.resurl.WidgetDataLoader
import app.theme.ThemeCompositeRepository
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig.Companion.toWidgetType
import com.selsator.livewallpaper.component.widget.data.WidgetConfigKey
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import records.UnlockRecords
import stubserver.BackendRule
import stubserver.idleUntil
import stubserver.tap
import widget.preview.WidgetViewHolder
import java.time.Duration

/** J30: the editor opens on a widget's config; its apply pins the edited widget, and a locked widget's apply pins only once unlocked. */
@RunWith(RobolectricTestRunner::class)
class WidgetEditActivityTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * A getter, so every use reads the Application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** [placed]: the editor opens on the config of a widget placed earlier, the served one as [placed] makes it. */
    private fun edit(id: Int, placed: ((BlueskyWidgetLocalConfig) -> BlueskyWidgetLocalConfig)? = null, test: (WidgetEditFragment) -> Unit) {
        // Without pin support on the shadow AppWidgetManager, apply has nothing to pin to.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        // The detail's data is loaded before the editor opens, so the editor starts with it in
        // place.
        val detail = runBlocking {
            (ThemeCompositeRepository.fetchCompositeDetail(id).response as CompositeDetailResponse).detail.also { WidgetDataLoader.loadAllDataIfNeed(it) }
        }
        // With no `placed`, the editor opens on the served detail; otherwise `placed` edits the
        // detail's local config, which is passed as a map next to the detail.
        if (placed == null) WidgetEditActivity.startWithDetails(app, listOf(detail), 0, 2)
        else WidgetEditActivity.start(app, listOf(GsonUtils.toMap(placed(detail.toLocalConfig()).toJson())), listOf(detail), 0, 2)
        // The start call only queues an intent; the activity is built from it, and the test gets
        // its single WidgetEditFragment.
        Robolectric.buildActivity(WidgetEditActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use { c ->
            test(c.get().supportFragmentManager.fragments.filterIsInstance<WidgetEditFragment>().single())
        }
    }

    /** The config of the widget the launcher was asked to pin, or null. */
    private fun pinned(): BlueskyWidgetLocalConfig? = PendingIntent.getBroadcast(app, 0,
        Intent("com.selsator.livewallpaper.action_create_widget").setPackage(app.packageName), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        ?.let { WidgetDataManager.loadData(shadowOf(it).savedIntent.getStringExtra("temp_widget_id")!!) }
        ?.let { GsonUtils.fromJsonClass(it, BlueskyWidgetLocalConfig::class.java) }

    /** A finger's tap, down and up: unlike [tap] the view is pressed while its click runs, as the editor's handlers require. */
    private fun View.touch() {
        // Idling first lets layout finish, so the size check below sees the laid-out view.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("$this is not shown with a size", isShown && width > 0 && height > 0)
        // Down and up share one timestamp and hit the view's centre, which needs a non-zero size.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { dispatchTouchEvent(MotionEvent.obtain(t, t, it, width / 2f, height / 2f, 0)) }
        // Advancing the clock 100 ms runs the click work that the touch posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun todoItemsTypedInTheEditorReachThePinnedWidget() {
        UnlockRecords.saveUnlock(3106, 103) // unlocked earlier: the plain apply is offered
        edit(3106) { f ->
            val b = f.viewBinding
            // All three sections are shown for a to-do widget.
            assertTrue(b.nameContainer.isShown && b.planListContainer.isShown && b.eventRepeatContainer.isShown)
            val typed = listOf("Buy milk", "Call Mira")
            // Text is typed into the first two rows of the plan list.
            typed.forEachIndexed { i, text -> SearchBarBinding.bind(b.planList.getChildAt(i)).input.setText(text) }
            b.applyButton.tap()
            idleUntil(50) { pinned() != null }
            // The untouched rows reach the pin as empty descriptions: 2 typed plus 2 blank, four
            // in all.
            assertEquals(typed + listOf("", ""), pinned()!!.getTodoItemList().map { it.desc })
        }
    }

    @Test
    fun timeFormatTappedTo24HoursReachesThePinnedWidget() {
        UnlockRecords.saveUnlock(3101, 103)
        // a time-changing clock placed in 24-hour format: its editor shows the 12/24 choice
        edit(3101, { it.copy(type = "time_change").apply { put(WidgetConfigKey.DAY_OF_HOURS, 24.0, true) } }) { f ->
            val b = f.viewBinding
            // Placed with 24.0, the editor opens on the 24-hour choice.
            assertTrue(b.hour24Button.isChecked)
            // Switching away and back means the pinned 24 comes from the taps, not from the
            // opening state.
            b.option2.touch() // 12h
            b.hour24Button.touch()
            b.applyButton.tap()
            idleUntil(50) { pinned() != null }
            // The value is compared as a Double because the config stores it as 24.0.
            assertEquals(24.0, pinned()!!.get(WidgetConfigKey.DAY_OF_HOURS))
        }
    }

    @Test
    fun clockPlacedIn12HoursOpensWith12HoursChecked() {
        UnlockRecords.saveUnlock(3101, 103)
        // Placed with 12.0, the 12-hour option starts checked and the 24-hour one unchecked.
        edit(3101, { it.copy(type = "time_change").apply { put(WidgetConfigKey.DAY_OF_HOURS, 12.0, true) } }) { f ->
            assertTrue(f.viewBinding.option2.isChecked && !f.viewBinding.hour24Button.isChecked)
        }
    }

    @Test
    fun aCheckedTodoEditedInTheEditorKeepsItsCheckTime() {
        UnlockRecords.saveUnlock(3106, 103)
        // A fixed check time, so the pinned value can be compared exactly.
        val checkedAt = 1767225600000L
        // placed earlier, its first to-do was checked off at checkedAt
        val first = mapOf("desc" to "Buy milk", "completed" to true, "updateTime" to checkedAt)
        // Only the first served to-do is replaced, by a checked one; the others are kept as they
        // were.
        edit(3106, { it.apply { put(WidgetConfigKey.TODO_LIST, mapOf("items" to listOf(first) + todoItems(this).drop(1))) } }) { f ->
            SearchBarBinding.bind(f.viewBinding.planList.getChildAt(0)).input.setText("Buy oat milk")
            f.viewBinding.applyButton.tap()
            idleUntil(50) { pinned() != null }
            val pinnedFirst = todoItems(pinned()!!)[0]
            assertEquals("Buy oat milk", pinnedFirst["desc"])
            // The edit changes the text but keeps the check time; it is compared as a Double
            // because numbers in these maps come back that way.
            assertEquals(checkedAt.toDouble(), pinnedFirst["updateTime"])
        }
    }

    /** The to-do items as the config holds them. */
    @Suppress("UNCHECKED_CAST")
    private fun todoItems(cfg: BlueskyWidgetLocalConfig) = (cfg.get(WidgetConfigKey.TODO_LIST) as Map<*, *>)["items"] as List<Map<String, Any?>>

    @Test
    fun lockedApplyOfAPaidWidgetPinsOnlyOnceUnlocked() {
        // No unlock is recorded for 3103, so only the locked apply button shows.
        edit(3103) { f ->
            assertFalse(f.viewBinding.applyButton.isShown)
            f.viewBinding.lockedApplyButton.tap()
            var unpaid = false
            // Each pass moves the clock, closes any payment screen unpaid, and stops once the
            // preview has finished loading.
            idleUntil(100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the ad's wait runs on the clock
                // payment, reached when no ad unlocks, is closed unpaid
                shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BlueSkyPaymentActivity::class.java.name }
                    ?.let { Robolectric.buildActivity(BlueSkyPaymentActivity::class.java, it).setup().destroy(); unpaid = true }
                !f.previewLoading
            }
            // The widget is unlocked by an ad, or the payment screen was opened and closed; a pin
            // exists only in the unlocked case.
            val unlocked = UnlockRecords.isUnlocked(3103, 103)
            assertTrue(unlocked || unpaid)
            assertEquals(unlocked, pinned()?.cloud_id == 3103)
        }
    }

    /** Paging through small widgets of several types, each page previews its own type, also where a page reuses another's holder. */
    @Test
    fun eachPagePreviewsItsOwnWidget() {
        // Three widget ids repeated four times give 12 pages, enough for the pager to reuse
        // holders across pages.
        val details = runBlocking {
            List(4) { listOf(3101, 3104, 3108) }.flatten().map { (ThemeCompositeRepository.fetchCompositeDetail(it).response as CompositeDetailResponse).detail.also { d -> WidgetDataLoader.loadAllDataIfNeed(d) } }
        }
        WidgetEditActivity.startWithDetails(app, details, 0, 2)
        Robolectric.buildActivity(WidgetEditActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use { c ->
            val pager = c.get().findViewById<ViewPager2>(R.id.widget_viewPager)
            details.forEachIndexed { i, detail ->
                pager.setCurrentItem(i, false)
                shadowOf(Looper.getMainLooper()).idle()
                val config = detail.toLocalConfig()
                // ViewPager2 holds its pages in an inner RecyclerView, its first child.
                val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i) as WidgetViewHolder
                // The view that createWidget builds for the config's size and type must have the
                // same class as the holder's preview.
                assertEquals("page $i", AdmobNativeHelper.createWidget(app, config.size!!.toWidgetType(), config.type!!, "t")!!.javaClass, holder.previewRendView()!!.javaClass)
            }
        }
    }
}
