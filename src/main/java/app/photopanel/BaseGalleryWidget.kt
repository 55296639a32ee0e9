/*
 * Renders a gallery-style widget. loadWidgetData takes a cached view for the layout and parses the
 * JSON config, then loadConfig picks the center image. It loads the background, second background,
 * border and center bitmaps asynchronously and binds them and the text into the view. The filled
 * view is drawn to a bitmap inside a RemoteViews with a fixed 60-second refresh interval.
 * renderWidget stores the widget id before delegating, and nextImageIndex uses that id as the key
 * into the rotation map shared by all instances. Subclasses change layout, sizes and text offsets
 * by overriding the open properties.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.DensityUtils2
import app.widget.render.WidgetRenderData
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyGalleryConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit

/**
 * 图库小组件基础类
 */
open class BaseGalleryWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Read once at construction and used both for the rounded background fill and as the corner
     * radius of the background and center image requests.
     */
    val cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356) // 圆角半径
    /**
     * A getter, so the dimension is re-read on every access; loadConfig and loadWidgetData both
     * use it, and subclasses swap in their own size.
     */
    open val imageWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321) // 默认宽度
    open val imageHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
    open val layoutId: Int
        get() = R.layout.layoutId2131558512//默认加载的布局

    /**
     * selectImage leaves this unchanged when the config lists no images.
     */
    var currentImage = ""  //当前中心图
    var images: Array<String> = arrayOf() //获取的图库文件

    // ========== 文字样式相关参数 ========== //
    var fontColor: Int = 0xFFFFFF
    /**
     * Added to 1 and multiplied by baseTextSize, so 0 keeps the base size and 0.5 gives 30 × 1.5 =
     * 45sp.
     */
    var textScale = 0f // 文字缩放比例

    var typeface: Typeface = Typeface.DEFAULT

    // ========== 以下参数描述方向为：按照当前位置编辑框的位置为中心点向外侧扩散的方向！ ========== //
    open val hOffsetFactor: Float = 338F      //描述：文字排版 横向偏移量的宽度 单位dp
    open val vOffsetFactor: Float = 354F      //描述：文字排版 纵向偏移量的宽度 单位dp
    protected open val padding: Float = 20f      //描述：文字排版 内边距 单位dp
    open val baseTextSize: Float = 30f //描述：文字排版 基础字体大小 单位sp

    /**
     * 读取配置文件，并绑定数据
     */
    fun loadConfig(config: BlueskyGalleryConfig?, view: View, onComplete: (() -> Unit)?) {
        // With a null config nothing is loaded or bound and onComplete is never invoked.
        config?.let {
            fontColor = it.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, it.fontFamilyPath)
            textScale = it.textSize.toFloat()
            // Must run before the list is built, because the fourth request uses the currentImage
            // it sets.
            selectImage(it)
            // The bitmaps come back in a map keyed by path, so entries that share a path share one
            // result; the border request is the only one without a corner radius.
            val imgList = listOf(
                ImageInfo(it.backgroundImage, imageWidth, imageHeight, cornerRadius, true),
                ImageInfo(it.backgroundImage2, imageWidth, imageHeight, cornerRadius, true),
                ImageInfo(it.borderImage, imageWidth, imageHeight,),
                ImageInfo(currentImage, imageWidth, imageHeight, cornerRadius, true)
            )
            // All binding happens in this callback, and onComplete fires only after every view has
            // been filled.
            ImageLoader.loadImagesAsync(context, imgList) { bitmaps ->
                bindBackground(view, it, bitmaps)
                bindBorderImage(view, bitmaps, it)
                bindCenterImage(view, bitmaps)
                bindText(view, it)
                onComplete?.invoke()
            }
        }
    }

    /**
     * 选择图片
     */
    open fun selectImage(config: BlueskyGalleryConfig) {
        if (config.images.isNotEmpty()) {
            images = config.images.toTypedArray()
            // The modulo keeps the index inside the array if the stored index exceeds the current
            // image count; for example, index 5 with 3 images selects index 2.
            val index = nextImageIndex(config)
            currentImage = images[index % images.size]
        }
    }

    // 绑定视图控制方法
    open fun bindBackground(
        layout: View,
        it: BlueskyGalleryConfig,
        data: Map<String, Bitmap?>
    ) {
        layout.findViewById<ImageView>(R.id.viewId2131362846)?.apply {
            // With a background image, the bitmap is shown and the color drawable is cleared.
            // Otherwise a rounded fill of the background color is used and the bitmap is cleared,
            // so neither setting from an earlier bind remains.
            if (!it.backgroundImage.isNullOrEmpty()) {
                setImageBitmap(data[it.backgroundImage])
                background = null
            } else {
                background = PaintDrawable(it.getBgColor()).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                setImageBitmap(null)
            }
        }
    }

    private fun bindBorderImage(
        mView: View,
        bitmaps: Map<String, Bitmap?>,
        config: BlueskyGalleryConfig
    ) {
        mView.findViewById<ImageView>(R.id.gallery_border_image)
            ?.setImageBitmap(bitmaps[config.borderImage])
    }

    private fun bindCenterImage(mView: View, bitmaps: Map<String, Bitmap?>) {
        mView.findViewById<ImageView>(R.id.viewId2131362770)?.setImageBitmap(bitmaps[currentImage])
    }

    /**
     * 绑定文字
     */
    open fun bindText(layout: View, config: BlueskyGalleryConfig) {
        layout.findViewById<TextView>(R.id.viewId2131363633)?.apply {
            this.text = config.text
            this.typeface = this@BaseGalleryWidget.typeface
            setTextColor(fontColor)
            // For example, 30 × (1 + (-2)) = -30 clamps to 1sp, and 30 × (1 + 1) = 60 clamps to
            // 50sp.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, clampScale(baseTextSize * (1 + textScale)))
            this.translationX =
                (DensityUtils2.dpToPx(
                    this.context,
                    (config.textPositionHOffset * hOffsetFactor).toFloat()
                ) / 2f)
            this.translationY =
                (DensityUtils2.dpToPx(
                    this.context,
                    (config.textPositionVOffset * vOffsetFactor).toFloat()
                ) / 2f)
        }
    }


    companion object {
        /**
         * Shared by every instance in the process and keyed by widget id, so each widget keeps its
         * own rotation. Instances whose id was never set share the null key.
         */
        private val rotationStates = mutableMapOf<Int?, RefreshInfo>()
    }

    /**
     * 工具方法：将字号限制在 1 到 50 之间
     */
    fun clampScale(scale: Float): Float {
        return when {
            scale < 1.0f -> 1.0f
            scale > 50.0f -> 50.0f
            else -> scale
        }
    }

    // 图片轮播相关变量
    private var widgetId: Int? = null
    /**
     * The interval is converted from seconds to milliseconds. When the state reports expiry, it
     * records the current time and advances to the next index for the image count; otherwise the
     * same index is returned, so the image stays fixed until the interval passes. A new widget
     * starts with a state built from (0, 0).
     */
    private fun nextImageIndex(config: BlueskyGalleryConfig): Int {
        val state = rotationStates.getOrPut(widgetId) { RefreshInfo(0, 0) }
        val shouldRefresh = state.isExpired(TimeUnit.SECONDS.toMillis(config.interval.toLong()))
        return if (shouldRefresh) {
            state.setFreshTime(System.currentTimeMillis())
            state.nextIndex(config.images.size)
        } else {
            state.index
        }
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (position: Int, refreshInterval: Long, views: RemoteViews) -> Unit
    ) {
        // The view is taken from ViewCache by layout id and is filled in place by loadConfig.
        val mView = ViewCache.getView(context, InflaterKey(layoutId))
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyGalleryConfig::class.java)
        loadConfig(config, mView) {
            val root = RemoteViews(context.packageName, R.layout.layoutId2131558481)
            // Rendered at imageWidth × imageHeight; if no bitmap is produced, the RemoteViews is
            // still delivered without an image.
            val bitmap = BitmapUtils.viewToBitmap(imageWidth, imageHeight, mView, tag)
            if (bitmap != null) {
                root.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            }
            // The 60-second refresh interval is fixed here, independent of the config's rotation
            // interval, which only decides whether nextImageIndex advances.
            onComplete.invoke(
                R.id.viewId2131363997,
                TimeUnit.SECONDS.toMillis(60),
                root
            )
        }

    }

    override fun renderWidget(
        widgetRenderData: WidgetRenderData,
        onComplete: (position: Int, refreshInterval: Long, views: RemoteViews?) -> Unit
    ) {
        // Stored before delegating so that nextImageIndex keys the rotation state by this widget's
        // id.
        widgetId = widgetRenderData.appWidgetId
        super.renderWidget(widgetRenderData, onComplete)
    }
}
