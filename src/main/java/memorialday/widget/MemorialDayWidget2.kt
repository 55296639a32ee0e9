/*
 * Renders one memorial day as a bitmap inside a RemoteViews. loadWidgetData parses the JSON config
 * and takes a cached inflated view keyed by layout and bar size. It binds the texts, border stroke
 * and progress bar onto that view, then loads the background and border images asynchronously.
 * Only after the images are set does the callback draw the view to a bitmap and hand it to
 * onComplete. If the config does not parse, bindContent does nothing and onComplete is never
 * called.
 */
package memorialday.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.DensityUtils2
import java.text.SimpleDateFormat

/**
 * 重要日小部件
 * 展示单个重要日的详细信息，包含进度条和背景图片。
 */
open class MemorialDayWidget2(context: Context, tag: String) : WidgetRenderer(context, tag) {

    // 彩色边框透明度
    private val borderAlpha = 0.19f
    // 进度条透明度
    private val progressAlpha = 0.25f

    // 圆角半径数组长度
    private val segmentCount = 8

    // 进度条背景层级
    private var backgroundLayerId: Int = 0
    // 进度层级
    private val progressLayerId: Int = 1

    // 进度条圆角半径
    private val progressRadius: Int = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165355)

    /**
     * Used both to round the loaded background image and the solid colour fallback, so the two
     * look alike.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    /**
     * These are open so subclasses can change the layout and size. barWidth and barHeight read
     * resources on each access and serve as both the cache key size and the bitmap size.
     */
    open val layoutId: Int get() = R.layout.layoutId2131558579
    open val barHeight: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    open val barWidth: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)

    /**
     * 加载小部件数据
     */
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // A null result passes through to bindContent, which then skips everything, including the
        // onComplete call below.
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyMemorialDayConfig::class.java);
        val inflateKey = InflaterKey(layoutId, barWidth, barHeight)
        // The cached view is reused across loads, which is why bindContent explicitly clears old
        // images and backgrounds.
        val inflat = ViewCache.getView(context, inflateKey)
        // The lambda runs only after the asynchronous image load, so the snapshot includes both
        // images.
        bindContent(config, inflat) {
            val views = RemoteViews(context.packageName, R.layout.layoutId2131558481)
            val bitmap = BitmapUtils.viewToBitmap(
                barWidth, barHeight, inflat, tag
            )
            // If rendering yields no bitmap, the image view is left unset but onComplete still
            // fires.
            bitmap?.let {
                views.setImageViewBitmap(R.id.viewId2131362914, it)
            }
            // 60000L is one minute in milliseconds.
            onComplete(R.id.viewId2131363997, 60000L, views)
        }
    }

    fun updateProgress(inflat: View, fontColor: Int, config: BlueskyMemorialDayConfig) {
        val progressBar = inflat.findViewById<ProgressBar>(R.id.viewId2131363348)
        progressBar?.let {
            val radius = DensityUtils2.dpToPx(it.context, progressRadius.toFloat()).toFloat()
            // All eight outer-radius entries (x and y for four corners) get the same radius, so
            // every corner is rounded equally.
            val shape = RoundRectShape(Array<Float>(segmentCount) { radius }.toFloatArray(), null, null)

            // 进度填充层
            val backDrawable = ShapeDrawable()
            backDrawable.shape = shape
            backDrawable.paint.style = Paint.Style.FILL // 填充模式
            backDrawable.paint.color = fontColor

            // 进度条层
            val clipDrawable = ClipDrawable(backDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)

            // 背景层
            val progDrawable = ShapeDrawable()
            progDrawable.shape = shape
            progDrawable.paint.style = Paint.Style.FILL // 填充模式
            // The track is drawn in the font colour, softened by progressAlpha through
            // getColorWithAlpha.
            progDrawable.paint.color = config.getColorWithAlpha(progressAlpha,fontColor)

            // 组装层级
            val layerDrawable = LayerDrawable(arrayOf(progDrawable, clipDrawable))
            layerDrawable.setId(backgroundLayerId, android.R.id.background)
            layerDrawable.setId(progressLayerId, android.R.id.progress)

            // 更新进度
            it.progressDrawable = layerDrawable
            // toInt truncates, so 42.9 percent shows as 42.
            it.progress = computeProgress(config).toInt()
        }
    }

    /**
     * 绑定文字内容
     */
    fun bindTexts(config: BlueskyMemorialDayConfig, inflat: View) {
        val daysPoor = config.getDatePoor()
        val target = config.getNextTargetTimestamp()
        val fontColor = config.fontColor

        // 加载字体
        val tf: Typeface? = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        // The count is padded with a space on each side.
        inflat.findViewById<TextView>(R.id.viewId2131363823)?.let {
            it.text = " ${daysPoor.daysSince()} ";
            it.typeface = tf
            it.setTextColor(fontColor)
        }

        inflat.findViewById<TextView>(R.id.viewId2131363836)?.let {
            it.typeface = tf
            it.setTextColor(fontColor)
        }

        inflat.findViewById<TextView>(R.id.viewId2131363878)?.let {
            // The next target timestamp is shown as year/month/day.
            it.text = SimpleDateFormat("yyyy/MM/dd").format(target)
            it.typeface = tf
            it.setTextColor(fontColor)
        }


        // The title and the two fix texts keep the layout's own typeface and colour.
        inflat.findViewById<TextView>(R.id.viewId2131363766)?.let {
            it.text = config.titleDes
        }

        inflat.findViewById<TextView>(R.id.viewId2131363864)?.let {
            it.text = config.fix
        }

        inflat.findViewById<TextView>(R.id.viewId2131363819)?.let {
            it.text = config.fix
        }

        val img = inflat.findViewById<ImageView>(R.id.viewId2131362786)
        img?.let {
            // The layout must give this view a GradientDrawable background, or the cast throws.
            // The stroke is 1 dp in the font colour at borderAlpha.
            val shapeDrawable = it.background as GradientDrawable
            shapeDrawable.setStroke(DensityUtils2.dpToPx(it.context, 1f), config.getColorWithAlpha(borderAlpha, fontColor))
        }

        // 更新进度
        updateProgress(inflat, fontColor, config)
    }

    /**
     * 绑定内容（文本和图片）
     */
    fun bindContent(
        config: BlueskyMemorialDayConfig?,
        inflat: View,
        function: () -> Unit
    ) { config?.let {
        // Texts and progress are bound synchronously, before the image load starts.
        bindTexts(it, inflat)
        val images = listOf(
            ImageInfo(it.backgroundImage, barWidth, barHeight, cornerRadius),
            ImageInfo(it.borderImage, barWidth, barHeight)
        )
        // The callback's map is keyed by image path, so lookups use the same strings passed in
        // ImageInfo.
        ImageLoader.loadImagesAsync(context, images) { data ->
            val bg = inflat.findViewById<ImageView>(R.id.viewId2131362846)
            bg?.let { iv ->
                if(!TextUtils.isEmpty(it.backgroundImage)) {
                    iv.setImageBitmap(data[it.backgroundImage])
                    // Clearing the background stops a colour fill from an earlier load showing
                    // behind the image.
                    iv.background = null
                } else {
                    val shapeDrawable = PaintDrawable(it.getBgColor())
                    shapeDrawable.setCornerRadius(cornerRadius.toFloat())
                    // The bitmap is cleared so an image from an earlier load on the cached view
                    // does not cover the colour fill.
                    iv.setImageBitmap(null)
                    iv.background = shapeDrawable
                }

            }
            val border = inflat.findViewById<ImageView>(R.id.ivBorder)
            border?.let { iv ->
                if(!TextUtils.isEmpty(it.borderImage)) {
                    iv.setImageBitmap(data[it.borderImage])
                } else {
                    iv.setImageBitmap(null)
                }
            }
            // This is called only after both image views are updated.
            function()
        }
    } }

    /**
     * 计算当前进度
     * @param config 小部件配置
     * @return 进度百分比（0-100）
     */
    fun computeProgress(config: BlueskyMemorialDayConfig): Double {
        // Returns elapsed time since startTime as a percentage of the span up to the next target,
        // clamped to 0–100. For example, start 0, target 1000 and now 250 give 25.0; a now before
        // start gives 0, and one past target gives 100.
        val start = config.startTime
        val target = config.getNextTargetTimestamp()
        val total = target - start
        val now = System.currentTimeMillis()
        val currentDuration = now - start
        var currentPercent = currentDuration.toDouble() / total.toDouble()
        if (currentPercent < 0) {
            currentPercent = 0.0
        }
        if(currentPercent > 1) {
            currentPercent = 1.0
        }
        return currentPercent * 100
    }
}
