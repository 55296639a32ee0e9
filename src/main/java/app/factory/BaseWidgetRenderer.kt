/*
 * Renders a home-screen widget by drawing a reused, inflated View into one bitmap and putting that
 * bitmap into a RemoteViews. loadWidgetData calls prepare, parses the JSON config and fetches a
 * cached View keyed by widget id and size. applyConfig then sets the font colour and typeface,
 * loads the background and border images asynchronously, binds them along with subclass data, and
 * only after that is the bitmap captured. Subclasses supply the id, size, parsing and bindData.
 * typeface and fontColor are shared mutable state, set before bindData runs.
 */
package app.factory

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.BlueskyBaseWidgetConfig
import java.util.concurrent.TimeUnit

/**
 * 通用 Widget 渲染基类
 *
 * 采用模板方法模式 + 直接构造 RemoteViews 模式
 *
 * 只通过 setImageViewBitmap 更新
 */
abstract class BaseWidgetRenderer(
    context: Context,
    tag: String,
) : WidgetRenderer(context, tag) {

    // region properties
    protected abstract val widgetId: Int

    /**
     * Width and height serve three purposes: the View cache key, the image request sizes and the
     * captured bitmap size.
     */
    protected abstract val widgetWidth: Int

    protected abstract val widgetHeight: Int

    /**
     * One value serves two purposes: it is passed with the background image request and as the
     * rounding argument when that image is bound.
     */
    private val dimenPixels by lazy { context.resources.getDimensionPixelSize(R.dimen.px32) }

    protected open var typeface: Typeface = Typeface.DEFAULT

    protected open var fontColor: Int? = null

    // endregion

    /**
     * 抽象方法，用于在数据加载前准备当前渲染过程的内部状态
     */
    protected abstract fun prepare()

    /**
     * 抽象方法，将 JSON 字符串解析为 Widget 配置。
     */
    protected abstract fun parseConfig(jsonString: String): BlueskyBaseWidgetConfig?

    /*
     * 抽象方法，子类实现具体的数据绑定逻辑。
     */
    protected abstract fun bindData(
        config: BlueskyBaseWidgetConfig,
        view: View,
        data: Map<String, Bitmap?>,
    )

    // 实现父类的通用流程
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit,
    ) {
        // 每次使用前都需要清理状态
        prepare()

        // A null config makes applyConfig return at once, so onComplete is never called for this
        // request.
        val config = parseConfig(jsonString)

        // 获取或创建复用的 View 实例
        val reusableView = ViewCache.getView(
            context,
            InflaterKey(widgetId, widgetWidth, widgetHeight),
        )

        // The snapshot runs inside the ready callback because the View only holds the loaded
        // images and bound data at that point; capturing earlier would draw it without them.
        applyConfig(config, reusableView) {
            // 1. 创建 RemoteViews
            val remoteViews = RemoteViews(context.packageName, R.layout.layout_widget_bitmap)

            //  2.将 View 转换为 Bitmap
            val bitmap = BitmapUtils.viewToBitmap(widgetWidth, widgetHeight, reusableView, tag)

            //  3.只更新一个 ImageView
            remoteViews.setImageViewBitmap(R.id.iv_widget_bitmap, bitmap)

            // The caller receives the root view id, the refresh interval in milliseconds (60000 by
            // default) and the RemoteViews holding the single bitmap.
            onComplete(R.id.widget_root, refreshDuration(), remoteViews)
        }
    }

    /**
     * 刷新间隔
     * 默认1分钟
     */
    protected open fun refreshDuration(): Long = TimeUnit.MINUTES.toMillis(1)

    /**
     * 应用配置数据到复用的 View 上
     *
     * @param config 解析后的 Widget 配置。
     * @param parentView 复用的 View 实例。
     * @param onAllAssetsReady 所有资源加载完成并绑定到 View 上后的回调。
     */
    protected fun applyConfig(
        config: BlueskyBaseWidgetConfig?,
        parentView: View,
        onAllAssetsReady: () -> Unit,
    ) {
        if (config == null) return

        // 1. 根据配置设置样式
        fontColor = config.fontColorOrNull

        // Font colour and typeface are assigned before the async image load, so bindData can read
        // them when it runs.
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        // 2. 构建图片加载请求
        val imageRequests = buildImageRequests(config)

        // 3. 使用 ImageLoader 异步加载图片
        ImageLoader.loadImagesAsync(context, imageRequests) { data ->
            // 3. 绑定图片数据到 View
            val bgImageView = parentView.findViewById<ImageView>(R.id.iv_background)
            // Images are looked up by the same path strings used in buildImageRequests; an image
            // missing from the map yields null, and bgColor is passed alongside it.
            setRoundedBitmap(bgImageView, data[config.backgroundImage], config.bgColor, dimenPixels)

            val previewImageView = parentView.findViewById<ImageView>(R.id.iv_border)
            setPreviewBitmap(previewImageView, data[config.borderImage])

            // 4. 绑定文本和主图数据到 View
            bindData(config, parentView, data)

            // 5. 所有数据绑定完成，调用回调
            onAllAssetsReady.invoke()
        }
    }

    /**
     * 构建图片加载请求列表。
     */
    protected open fun buildImageRequests(config: BlueskyBaseWidgetConfig): List<ImageInfo> {
        // applyConfig reads the results by backgroundImage and borderImage, so an override should
        // keep both requests. Only the background request carries dimenPixels.
        return listOf(
            ImageInfo(config.backgroundImage, widgetWidth, widgetHeight, dimenPixels),
            ImageInfo(config.borderImage, widgetWidth, widgetHeight),
        )
    }
}
