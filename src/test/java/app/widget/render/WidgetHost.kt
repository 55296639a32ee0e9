/*
 * A harness for rendering widgets in tests. renderBound places a widget through the shadow
 * AppWidgetManager, waits for the placeholder, saves a binding, runs the provider's onUpdate and
 * waits for the rendered view. The DrawnViews shadow records every view inflated without a parent
 * into a shared list, which drawn, drawnTexts and drawnColor search from the newest entry.
 * renderBound clears that list and ViewCache before the update, so the lookups see only this
 * render. photo writes the solid-colour PNG files that data with images points to.
 */
package app.widget.render

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.ViewCache
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLegacyBitmap
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import stubserver.awaitMain
import java.awt.image.BufferedImage
import java.io.File
import java.util.Collections
import javax.imageio.ImageIO

/** Android shares a copy of a mutable bitmap put in RemoteViews; Robolectric freezes the renderers' reused one. */
@Implements(Bitmap::class)
class SharedBitmapCopy : ShadowLegacyBitmap() {
    @RealObject private lateinit var bitmap: Bitmap

    /**
     * Returns an immutable copy in the bitmap's own config, so later drawing into the reused
     * bitmap leaves what the RemoteViews hold unchanged.
     */
    @Implementation
    override fun asShared(): Bitmap = bitmap.copy(bitmap.config!!, false)
}

/** Keeps each view inflated with no parent: the views a renderer binds and then draws into its widget's picture. */
@Implements(LayoutInflater::class)
class DrawnViews {
    @RealObject private lateinit var inflater: LayoutInflater

    @Implementation
    fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        reflector(Inflate::class.java, inflater).inflate(resource, root, attachToRoot).also { if (root == null) roots += it }

    @ForType(LayoutInflater::class)
    interface Inflate {
        @Direct
        fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View
    }

    companion object {
        /**
         * The list is synchronized, and readers also lock on it while scanning, so adds made
         * during a scan can't break the iteration.
         */
        val roots: MutableList<View> = Collections.synchronizedList(ArrayList())
    }
}

/** The view [id] of the picture drawn last (a root laid out at the picture's size). */
fun <T : View> drawn(id: Int): T = synchronized(DrawnViews.roots) { DrawnViews.roots.asReversed().filter { it.width > 0 } }
    .firstNotNullOfOrNull { it.findViewById<T>(id) } ?: throw AssertionError("no drawn view ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}")

/** The texts shown in the picture drawn last. */
fun drawnTexts(): List<String> {
    // Walks the tree depth-first in child order. A view that isn't visible hides its whole
    // subtree.
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    // last picks the newest root laid out at a size and throws NoSuchElementException if there is
    // none.
    return texts(synchronized(DrawnViews.roots) { DrawnViews.roots.last { it.width > 0 } })
}

/** A photo of one colour [rgb] in a file, as the gallery gives it: its address. */
fun photo(rgb: Int): String = "file://" + File.createTempFile("photo", ".png").apply {
    // Writes a 40 by 30 PNG filled with rgb. The temp file is not deleted here, so the renderer
    // can still read it later.
    ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB).apply { createGraphics().run { color = java.awt.Color(rgb); fillRect(0, 0, 40, 30) } }, "png", this)
}.path

/** The colour at the middle of the picture [id] shows in the picture drawn last. */
fun drawnColor(id: Int): Int = (drawn<ImageView>(id).drawable as BitmapDrawable).bitmap.run { getPixel(width / 2, height / 2) and 0xFFFFFF }

/**
 * Places a widget of [provider], binds it to a widget of [type] with [data], updates it as Android does and returns
 * the view it shows once rendered (not the placeholder). Ids restart at 1 in each test.
 */
fun renderBound(type: String, data: String, provider: Class<out AppWidgetProvider> = BlueskySmallWidgetProvider::class.java): View {
    val app = RuntimeEnvironment.getApplication()
    val manager = shadowOf(AppWidgetManager.getInstance(app))
    // The shadow then rebuilds the view on each update instead of reapplying to the old one, so
    // the placeholder root gives way to the rendered layout.
    manager.setAlwaysRecreateViewsDuringUpdate(true)
    val id = manager.createWidget(provider, R.layout.widget_bitmap_container)
    // Placing the widget shows the placeholder first. Waiting for it means that update can't
    // replace the rendered view later.
    awaitMain(100) { manager.getViewFor(id)?.takeIf { it.id == R.id.widget_root } } ?: throw AssertionError("widget $id: no placeholder")
    // data is spliced in raw, so it must be a JSON value. The binding is keyed by the widget id as
    // text.
    WidgetDataManager.saveData("$id", """{"type":"$type","data":$data}""")
    ViewCache.clearCache() // each render inflates its views afresh, so the ones drawn are kept
    // This is cleared after the placeholder is shown, so only views inflated by this update
    // remain.
    DrawnViews.roots.clear()
    // onUpdate is called directly, as the system calls it for an update broadcast.
    manager.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
    // Any view whose id is not the placeholder root counts as rendered, and the call fails once
    // awaitMain gives up.
    return awaitMain(100) { manager.getViewFor(id)?.takeIf { it.id != R.id.widget_root } } ?: throw AssertionError("widget $id not rendered")
}
