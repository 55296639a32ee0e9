/*
 * Drives the home activity through Robolectric, with the backend rule's roomService switched on.
 * The first test starts home on the Static tab, switches tabs from the bottom bar and taps the
 * header's search and VIP parts. The second test waits for the banner to fill the blur mask, then
 * checks the VIP tip. Views are reached by binding MainActivityBinding to the content view's first
 * child. The main looper is idled after each step whose effect is posted.
 */
package com.selsator.livewallpaper

import android.os.Looper
import android.view.ViewGroup
import app.databinding.MainActivityBinding
import app.home.content.EvviNiaFragment2
import app.home.widget.CategoryPagerFragment
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.tap

/** J6, J9: home opens the asked tab, switches tabs from the bottom bar, and its header opens search and payment; the banner ad and the VIP tip. */
@RunWith(RobolectricTestRunner::class)
class BlueskyHomeActivityTest {
    @get:Rule
    val backend = BackendRule(roomService = true)

    @Test
    fun tabsAndHeader() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // launch only starts an intent. The test reads that intent back from the shadow
        // application and builds the activity with it, so the tab extra is the one launch wrote.
        BlueskyHomeActivity.launch(RuntimeEnvironment.getApplication(), Cmd.TabName.Static, null)
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, app.nextStartedActivity).setup().visible().use {
            val home = it.get()
            shadowOf(Looper.getMainLooper()).idle()
            val b = MainActivityBinding.bind(home.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
            // Exactly one fragment may be added and not hidden, because single throws otherwise.
            fun shown() = home.supportFragmentManager.fragments.single { f -> f.isAdded && !f.isHidden }
            assertTrue(shown() is EvviNiaFragment2)
            // The header switcher holds two children on the Static tab and one on the widget tab.
            assertEquals(2, b.includedSwitcher.linearContainer.childCount)
            b.bottomNavigation.findViewById<android.view.View>(R.id.navigation_widget).tap()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shown() is CategoryPagerFragment)
            assertEquals(1, b.includedSwitcher.linearContainer.childCount)
            // frameContainer opens search, and imageView opens payment.
            b.includedSwitcher.frameContainer.tap()
            assertEquals(SearchActivity::class.java.name, app.nextStartedActivity.component!!.className)
            b.includedSwitcher.imageView.tap()
            assertEquals(BlueSkyPaymentActivity::class.java.name, app.nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun bannerAndVipTipOpeningPayment() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(BlueskyHomeActivity::class.java).setup().visible().use {
            val b = MainActivityBinding.bind(it.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
            // Allows up to 30 rounds of 200 ms of looper time plus a real 50 ms sleep, so work
            // finishing on other threads can post back.
            for (i in 0 until 30) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
                // The banner counts as loaded once the blur mask holds a child.
                if (b.blurMask.childCount > 0) break
                Thread.sleep(50)
            }
            assertTrue(b.blurMask.childCount > 0)
            assertEquals(android.view.View.VISIBLE, b.scrollBlockInfo.visibility)
            b.scrollBlockInfo.tap()
            assertEquals(BlueSkyPaymentActivity::class.java.name, app.nextStartedActivity.component!!.className)
            // Tapping firstIcon hides the VIP tip.
            b.firstIcon.tap()
            assertEquals(android.view.View.GONE, b.scrollBlockInfo.visibility)
        }
    }
}
