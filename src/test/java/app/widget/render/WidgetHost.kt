package app.widget.render

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.graphics.Bitmap
import android.view.View
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLegacyBitmap
import stubserver.awaitMain

/** Android shares a copy of a mutable bitmap put in RemoteViews; Robolectric freezes the renderers' reused one. */
@Implements(Bitmap::class)
class SharedBitmapCopy : ShadowLegacyBitmap() {
    @RealObject private lateinit var bitmap: Bitmap

    @Implementation
    override fun asShared(): Bitmap = bitmap.copy(bitmap.config!!, false)
}

/**
 * Places a widget of [provider], binds it to a widget of [type] with [data], updates it as Android does and returns
 * the view it shows once rendered (not the placeholder). Ids restart at 1 in each test.
 */
fun renderBound(type: String, data: String, provider: Class<out AppWidgetProvider> = BlueskySmallWidgetProvider::class.java): View {
    val app = RuntimeEnvironment.getApplication()
    val manager = shadowOf(AppWidgetManager.getInstance(app))
    manager.setAlwaysRecreateViewsDuringUpdate(true)
    val id = manager.createWidget(provider, R.layout.widget_bitmap_container)
    awaitMain(100) { manager.getViewFor(id)?.takeIf { it.id == R.id.widget_root } } ?: throw AssertionError("widget $id: no placeholder")
    WidgetDataManager.saveData("$id", """{"type":"$type","data":$data}""")
    manager.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
    return awaitMain(100) { manager.getViewFor(id)?.takeIf { it.id != R.id.widget_root } } ?: throw AssertionError("widget $id not rendered")
}
