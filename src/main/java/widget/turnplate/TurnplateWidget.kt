/*
 * Renders the turnplate widget for a RemoteViews host. It parses the JSON config, takes a cached
 * view keyed by layout and pixel sizes, and loads background, border and pinned-photo bitmaps
 * asynchronously. Once the bitmaps are bound to image views, it draws the whole view into one
 * bitmap. That bitmap goes into a RemoteViews, which is handed back with the container id and
 * refresh interval.
 */
package widget.turnplate

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews

import app.factory.WidgetRenderer

import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.ViewCache

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.turnplate.data.BlueskyTurnplateConfig
import com.tool.commonlib.utils.GsonUtils

import dranotia.BitmapUtils

import java.util.concurrent.TimeUnit

class TurnplateWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

  /**
   * Resolved once, on first use. It is passed both to the background ImageInfo and to the rounding
   * step.
   */
  val borderWidth: Int by lazy {
    context.resources.getDimensionPixelSize(R.dimen.size_8dp)
  }

  fun getLayoutRes(): Int {
    return R.layout.layout_turnplate_gesture_view
  }

  override fun getDataType(): String {
    return "turnplate1"
  }

  override fun loadWidgetData(
    jsonString: String,
    onComplete: (widgetId: Int, intervalMillis: Long, views: RemoteViews) -> Unit
  ) {
    val itemViewBean = GsonUtils.fromJsonClass(jsonString, BlueskyTurnplateConfig::class.java)
    // The key includes both sizes, so a cached view is reused only for the same layout and
    // dimensions.
    val view = ViewCache.getView(
      context,
      InflaterKey(getLayoutRes(), backgroundSize, photoSize)
    )
    loadAndBind(itemViewBean, view) {
      // Built inside the load callback, so the snapshot is taken only after the bitmaps are bound.
      val remoteViews = RemoteViews(
        context.packageName,
        R.layout.widget_layout_turnplate
      )
      remoteViews.setImageViewBitmap(
        R.id.iv_turnplate_gesture_view,
        BitmapUtils.viewToBitmap(backgroundSize, photoSize, view, tag)
      )
      onComplete(
        R.id.turnplate_container,
        TimeUnit.MINUTES.toMillis(1), // 1分钟
        remoteViews
      )
    }
  }

  /**
   * Re-read from resources on every access.
   */
  val backgroundSize: Int
    get() {
      return context.resources.getDimensionPixelOffset(R.dimen.size_380dp)
    }

  val photoSize: Int
    get() {
      return context.resources.getDimensionPixelOffset(R.dimen.size_220dp)
    }

  fun loadAndBind(
    data: BlueskyTurnplateConfig?,
    view: View,
    onLoaded: () -> Unit
  ) {
    // A null config returns without calling onLoaded, so onComplete is never invoked for
    // unparseable JSON.
    data ?: return
    val images = buildImageInfos(data)
    ImageLoader.loadImagesAsync(
      context,
      images,
    ) { bitmapMap ->
      setRoundedBitmap(view.findViewById<ImageView>(R.id.iv_turnplate_background), bitmapMap[data.backgroundImage], data.bgColor, borderWidth
      )
      setPreviewBitmap(view.findViewById<ImageView>(R.id.iv_turnplate_border), bitmapMap[data.borderImage])
      // Every pinned photo is loaded, but only the first is shown. Its bitmap is looked up by its
      // path.
      data.pinnedPhotoList?.let {
        if (it.isNotEmpty()) {
          setPreviewBitmap(view.findViewById<ImageView>(R.id.iv_turnplate_photo), bitmapMap[it[0].photoPath])
        }
      }
      onLoaded()
    }
  }

  /**
   * Order is background (with border width), border, then one entry per pinned photo, with dp
   * sizes converted to pixels.
   */
  fun buildImageInfos(data: BlueskyTurnplateConfig): MutableList<ImageInfo> {
    return mutableListOf(
      ImageInfo(
        data.backgroundImage,
        backgroundSize,
        photoSize, borderWidth
      ),
      ImageInfo(
        data.borderImage,
        backgroundSize,
        photoSize
      ),
    ).apply {
      data.pinnedPhotoList?.forEach { photo ->
        add(
          ImageInfo(
            photo.photoPath,
            DensityUtils.dpToPx(photo.widthDP),
            DensityUtils.dpToPx(photo.heightDP)
          )
        )
      }
    }
  }
}
