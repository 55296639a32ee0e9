/*
 * Walks the app from the launcher through the guide, the language screen, home's tabs and header,
 * a wallpaper preview and its unlock dialog, and checks the controls on every screen it opens.
 * Each step reads the next started intent with next and builds that activity with open, which
 * settles the main looper and then checks every clickable view outside scrolling containers with
 * controlsUsable. Every tap goes through touch, which first runs usable: the view must be shown,
 * have a size, lie fully on the display and be the target of a hit test at its centre, done by
 * touched. Each next call takes one intent off the queue, so the steps must follow the order in
 * which the app launches its screens.
 */
package com.selsator.livewallpaper

import ads.AdManager
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MainActivityBinding
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.awaitMain
import stubserver.idleUntil
import stubserver.noCrash

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp: the guide, the language screen, home
 * with its tabs and header, search, payment, the profile, a wallpaper's preview and its unlock dialog. Every control
 * shown outside a scrolling list, and each one the walk taps, has a size, lies on the screen and gets the touch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenWalkTest {
    @get:Rule
    val backend = BackendRule(device = true, roomService = true)

    /**
     * Polls the application's started-activity queue through awaitMain with 60 and 500, and fails
     * with "no next screen" if nothing was started. Each read removes that intent from the queue,
     * so a screen that is never read shifts every later step by one.
     */
    private fun next(): Intent =
        requireNotNull(awaitMain(60, 500) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }) { "no next screen" }

    /**
     * Loads the intent's component class by name and drives the activity to resumed and visible,
     * so it has a window before settle and controlsUsable run on its decor view; an intent without
     * a component throws at the !!.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()
            .also { settle(); controlsUsable(it.window.decorView) }

    /**
     * Advances the main looper by 100 ms twenty times, about two seconds of posted work, and
     * sleeps 20 ms of real time between steps so work on other threads can finish and post back.
     */
    private fun settle() = repeat(20) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** The view that a finger at ([x], [y]) reaches under [v], as Android hands a touch down: the topmost shown view that takes taps. */
    private fun touched(v: View, x: Int, y: Int): View? {
        // The screen position of v's top-left corner; x and y are screen coordinates at every
        // level of the recursion.
        val at = IntArray(2).also { v.getLocationOnScreen(it) }
        // A hidden view, or a point outside v, ends this branch. The right and bottom edges are
        // excluded, so a 100 by 40 view at (0, 200) takes x from 0 to 99 and y from 200 to 239.
        if (v.visibility != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.width || y >= at[1] + v.height) return null
        // Children are tried from last to first because later children draw on top; the first
        // child that yields a target wins, and the parent is then not considered.
        if (v is ViewGroup) (v.childCount - 1 downTo 0).firstNotNullOfOrNull { touched(v.getChildAt(it), x, y) }?.let { return it }
        // With no tappable child, the view itself counts only if it is clickable or
        // long-clickable; otherwise null lets the caller's loop try the next sibling below.
        return v.takeIf { it.isClickable || it.isLongClickable }
    }

    private fun usable(v: View) {
        val shown = Rect()
        assertTrue("$v is not shown", v.isShown)
        assertTrue("$v has no size", v.width > 0 && v.height > 0)
        // getGlobalVisibleRect is false when no part of v is visible, and the rect it fills is the
        // visible part that the next checks use.
        assertTrue("$v is off the screen", v.getGlobalVisibleRect(shown))
        val screen = v.resources.displayMetrics
        assertTrue("$v is off the screen", shown.left >= 0 && shown.top >= 0 && shown.right <= screen.widthPixels && shown.bottom <= screen.heightPixels)
        val reached = touched(v.rootView, shown.centerX(), shown.centerY())
        // The touch counts as reaching v if the hit is v or any view inside it, found by walking
        // up the parents from the hit; a null hit gives an empty sequence and fails.
        assertTrue("$v does not get the touch, $reached does", generateSequence(reached) { it.parent as? View }.any { it == v })
    }

    private fun controlsUsable(v: View) {
        // Hidden subtrees and scrolling containers are skipped whole, so items that can scroll off
        // the screen are not checked.
        if (!v.isShown || v is RecyclerView || v is ScrollView || v is HorizontalScrollView || v is androidx.core.widget.NestedScrollView) return
        if (v.hasOnClickListeners()) usable(v)
        if (v is ViewGroup) (0 until v.childCount).forEach { controlsUsable(v.getChildAt(it)) }
    }

    /** Taps [v] with a finger once it is checked usable. */
    private fun touch(v: View) {
        // Runs pending main-thread work first so the layout is current. performClick then calls
        // the listener directly, without a motion event, which is why usable checks the hit test
        // on its own.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        usable(v)
        v.performClick()
    }

    /**
     * Searches the tree breadth-first, one level per generated list; a level with no children
     * becomes null through ifEmpty and ends the sequence. Returns the first shown, clickable
     * direct child of a RecyclerView that is at least minHeight pixels tall, and throws "no list
     * item" if there is none.
     */
    private fun firstItem(root: View, minHeight: Int): View = requireNotNull(
        generateSequence(listOf(root)) { level -> level.flatMap { g -> (g as? ViewGroup)?.let { p -> (0 until p.childCount).map { p.getChildAt(it) } } ?: emptyList() }.ifEmpty { null } }
            .flatten().firstOrNull { it.parent is RecyclerView && it.isShown && it.hasOnClickListeners() && it.height >= minHeight }
    ) { "no list item" }

    @Test
    fun walkFromTheStart() = noCrash {
        // The loading screen is only built here; the guide it starts is read back by the next
        // call.
        Robolectric.buildActivity(BlueskyLoadingActivity::class.java).setup()
        val guide = open(next())
        // The guide is left only once the native_all ad reports ready.
        idleUntil { AdManager.isReady("native_all") }
        // The guide's tap target is the first child of the first child of the content frame.
        touch((guide.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0))
        // The screen after the guide is opened and checked but not kept; the language screen is
        // the one after it.
        open(next())
        val language = open(next())
        // Picks a language row at least 50 pixels tall, then taps the view with id app_item_label.
        touch(firstItem(language.window.decorView, 50))
        touch(language.findViewById<View>(R.id.app_item_label)!!)
        val home = open(next())
        // Binds MainActivityBinding to the content root, so the tabs and header views are reached
        // as fields.
        val b = MainActivityBinding.bind(home.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        // After each tab is tapped and settled, the whole home layout is checked again, because
        // switching tabs changes what is shown.
        for (tab in listOf(R.id.navigation_theme, R.id.navigation_icon, R.id.navigation_widget, R.id.navigation_wallpaper)) {
            touch(b.bottomNavigation.findViewById<View>(tab)!!)
            settle()
            controlsUsable(b.root)
        }
        // Each header control starts a screen, and opening it takes that intent, so the next
        // header's intent is the next one read.
        for (header in listOf(b.includedSwitcher.frameContainer, b.includedSwitcher.imageView, b.includedSwitcher.iconView)) {
            touch(header)
            open(next())
        }
        // The first wallpaper in the preview frame that is at least 100 pixels tall opens the
        // preview.
        touch(firstItem(b.previewFrame, 100))
        val preview = open(next())
        touch(preview.findViewById<View>(R.id.secondaryAction)!!)
        // The latest dialog is taken only once it is showing; the !! fails the walk if none
        // appears.
        val unlock = awaitMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        controlsUsable(unlock.window!!.decorView)
        touch(unlock.findViewById<View>(R.id.Zn52z1hji)!!)
        // Tapping Zn52z1hji must have closed the dialog.
        assertEquals(false, unlock.isShowing)
    }
}
