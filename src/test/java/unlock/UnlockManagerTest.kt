/*
 * Runs UnlockManager.canUnlock on a paid wallpaper shown in a preview page and answers its
 * UnlockDialog with clicks. canUnlock is a suspending call started on GlobalScope, so the test
 * thread stays free to drive the main looper where the dialog lives. Each test ends by clicking
 * the same close control and reading the finished Deferred, then checks UnlockRecords to confirm
 * that nothing was unlocked.
 */
package unlock

import android.content.Intent
import android.view.View
import ads.cache.UnlockDialog
import app.wallpaper.item.ListItem
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import records.UnlockRecords
import stubserver.BackendRule
import stubserver.idleUntil
import wfit.indexWallpapers
import wfit.openPreview

/** J18: a paid wallpaper asks for ads or payment, and stays locked when the payment screen closes unpaid. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class UnlockManagerTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var page: ActivityController<BlueskyPreviewActivity>
    /**
     * Read from the controller each time, so it always gives the current activity.
     */
    private val host get() = page.get()
    private lateinit var paid: ListItem

    @Before
    fun openPaidWallpaper() {
        paid = LiveWallpaperItem(indexWallpapers().first { it.ptype == 1 })
        page = openPreview(BlueskyPreviewParams(list = listOf(paid)))
    }

    @After
    fun closePage() {
        page.close()
    }

    private fun askAndClose(): Deferred<Boolean> {
        val result = GlobalScope.async { UnlockManager(host).canUnlock(paid) }
        idleUntil(50) { ShadowDialog.getLatestDialog() is UnlockDialog }
        val dialog = ShadowDialog.getLatestDialog() as UnlockDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.Zn52z1hji)!!.performClick()
        // Waits for canUnlock to finish, so getCompleted on the result cannot throw.
        idleUntil(50) { result.isCompleted }
        return result
    }

    @Test
    fun unpaidPaymentLeavesItLocked() {
        val result = GlobalScope.async { UnlockManager(host).canUnlock(paid) }
        idleUntil(50) { ShadowDialog.getLatestDialog() is UnlockDialog }
        val dialog = ShadowDialog.getLatestDialog() as UnlockDialog
        dialog.findViewById<View>(R.id.lsx8bcZ)!!.performClick()
        var pay: Intent? = null
        // Other activities may start first; the drain keeps going until the payment screen's
        // intent shows up.
        idleUntil(50) {
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?.takeIf { it.component?.className == BlueSkyPaymentActivity::class.java.name }?.also { pay = it } != null
        }
        assertEquals(BlueSkyPaymentActivity::class.java.name, pay!!.component!!.className)
        // Creating and destroying the payment screen without buying closes it unpaid.
        Robolectric.buildActivity(BlueSkyPaymentActivity::class.java, pay).setup().destroy()
        // This wait is expected to time out: the dialog must stay up for all 50 rounds, which the
        // next line confirms.
        idleUntil(50) { !dialog.isShowing }
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.Zn52z1hji)!!.performClick()
        idleUntil(50) { result.isCompleted }
        assertFalse(result.getCompleted())
        assertFalse(UnlockRecords.isUnlocked(paid.id(), paid.type))
    }

    @Test
    fun progressAtTheMaximumRestartsAndAnotherTypesRecordDoesNotUnlock() {
        // Sets a count of 2 and saves a record of type 4 for this id; the test expects neither to
        // unlock the wallpaper.
        UnlockRecords.count = 2
        UnlockRecords.saveUnlock(paid.id(), 4)
        assertFalse(askAndClose().getCompleted())
        assertFalse(UnlockRecords.isUnlocked(paid.id(), paid.type))
    }
}
