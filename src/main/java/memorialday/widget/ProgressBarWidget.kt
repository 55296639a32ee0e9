/*
 * Renders a memorial-day progress widget as a bitmap for a RemoteViews update. loadWidgetData
 * parses the JSON config, takes a cached inflated view and hands both to applyConfig, which stores
 * the font colour and typeface, then loads the background and border images asynchronously. When
 * the images arrive the callback binds them, the percentage, title and day-count texts, the
 * progress bar and the indicator position, then calls back so the finished view is drawn into a
 * bitmap. The stored font colour and typeface are shared state: they must be set before bindTexts
 * reads them through the getters.
 */
package memorialday.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.DensityUtils2
import app.factory.WidgetRenderer
import java.text.DecimalFormat
import kotlin.math.roundToInt

open class ProgressBarWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {
    /**
     * Pixel corner radius applied both when loading the background image and when drawing it
     * rounded.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    /**
     * Layer index of the translucent track in the LayerDrawable built by bindProgressBar;
     * progressId is the index of the clipped fill.
     */
    private var backgroundId: Int = 0
    /**
     * Opacity factor for the track colour derived from the font colour.
     */
    private val alpha: Float = 0.25f
    private val progressId = 1
    /**
     * RoundRectShape expects eight radii, an x and y value for each of the four corners.
     */
    private val cornerCount: Int = 8
    /**
     * Opaque black as an ARGB int, used until a config supplies its own colour.
     */
    private var fontColor: Int = -16777216
    private var typeface: Typeface? = Typeface.DEFAULT

    /**
     * The bar and the indicator each compute the percentage from the current time separately.
     */
    open fun updateProgress(layout: View, fontColor: Int, config: BlueskyMemorialDayConfig) {
        bindProgressBar(layout, config, fontColor)
        setIndicatorPosition(layout, getProgressPercent(config))
    }

    /**
     * A null config calls onDone at once, so the caller still snapshots the view, unbound. The
     * font colour and typeface are stored before the image load because bindTexts, run in the
     * callback, reads them back. Both images are requested at getImageSize square; only the
     * background carries the corner radius. The callback looks bitmaps up by the same path
     * strings, then binds text and progress, and calls onDone last so the snapshot sees the
     * finished view.
     */
    fun applyConfig(
        data: BlueskyMemorialDayConfig?,
        view: View,
        onDone: () -> Unit
    ) {
        if (data == null) {
            onDone()
            return
        }
        setFontColor(data.fontColor)
        setTypeface(
            TypefaceLoader.loadTypeface(
                context,
                data.fontFamilyPath
            )
        )
        ImageLoader.loadImagesAsync(
            context = context,
            imageInfos = listOf(
                ImageInfo(
                    data.backgroundImage,
                    getImageSize(),
                    getImageSize(),
                    cornerRadius
                ),
                ImageInfo(
                    data.borderImage,
                    getImageSize(),
                    getImageSize()
                )
            ),
            callback = { bitmaps: Map<String, Bitmap?> ->
                setRoundedBitmap(
                    view.findViewById(R.id.viewId2131362846),
                    bitmaps[data.backgroundImage] as Bitmap?,
                    data.getBgColor(),
                    cornerRadius
                )
                setPreviewBitmap(
                    view.findViewById(R.id.borderView),
                    bitmaps[data.borderImage] as Bitmap?
                )
                bindTexts(
                    config = data,
                    layout = view
                )
                onDone()
            }
        )
    }

    /**
     * The percentage always shows seven decimals, e.g. 42.5 becomes "42.5000000%"; DecimalFormat
     * uses the default locale, so the separator may be a comma.
     */
    open fun bindTexts(config: BlueskyMemorialDayConfig, layout: View) {
        val decimalFormat = DecimalFormat("0.0000000")
        applyTextStyle(
            textView = layout.findViewById(R.id.viewId2131363817),
            text = decimalFormat.format(getProgressPercent(config)) + "%",
            color = getFontColorValue(),
            typeface = getTypeface()
        )
        applyTextStyle(
            textView = layout.findViewById(R.id.viewId2131363766),
            text = config.titleDes,
            color = getFontColorValue(),
            typeface = getTypeface()
        )
        applyTextStyle(
            textView = layout.findViewById(R.id.viewId2131363823),
            text = formatDaysSince(config) + " days",
            color = getFontColorValue(),
            typeface = getTypeface()
        )
        updateProgress(
            layout = layout,
            fontColor = getFontColorValue(),
            config = config
        )
    }

    /**
     * Elapsed milliseconds are divided by 86,400,000 and rounded to the nearest whole day, e.g. 36
     * hours gives 1.5 and prints "2"; a start time in the future prints "0".
     */
    fun formatDaysSince(data: BlueskyMemorialDayConfig): String {
        val diff = System.currentTimeMillis() - data.startTime
        if (diff < 0) {
            return "0"
        }
        return String.format(
            "%d",
            (diff.toDouble() / (24.0 * 60.0 * 60.0 * 1000.0)).roundToInt()
        )
    }

    /**
     * Serves as both sides of each loaded image and as the snapshot height in loadWidgetData.
     */
    open fun getImageSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    /**
     * Used as the snapshot width and as the cache key width.
     */
    open fun getBorderWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    // Elapsed share of the span from the start time to the next target, in percent clamped to 0..100.
    fun getProgressPercent(config: BlueskyMemorialDayConfig): Double {
        val startTime = config.startTime
        val targetTime = config.getNextTargetTimestamp()
        val currentTime = System.currentTimeMillis()
        // Worked example: start at 0, target at 100 days and now at 25 days gives a ratio of 0.25
        // and a result of 25.0. A span of zero makes the ratio infinite when now differs from
        // start, which the clamp turns into 0 or 100.
        val span = targetTime - startTime
        val progressed = currentTime - startTime
        val ratio = progressed.toDouble() / span.toDouble()
        val clamped = when {
            ratio < 0.0 -> 0.0
            ratio > 1.0 -> 1.0
            else -> ratio
        }
        return clamped * 100.0
    }

    fun getIndicatorMargin(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165904)
    }

    /**
     * The cached view is keyed by layout and snapshot size, so views with the same key are reused
     * between updates. After binding, the view is drawn at getBorderWidth by getImageSize pixels;
     * if that fails, the RemoteViews goes out with no image set. The callback receives a view id,
     * 60,000 milliseconds and the RemoteViews.
     */
    public override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val item = GsonUtils.fromJsonClass<BlueskyMemorialDayConfig>(jsonString, BlueskyMemorialDayConfig::class.java)
        var bindView = ViewCache.getView(
            context = context,
            key = InflaterKey(
                layoutId = getLayoutId(),
                width = getBorderWidth(),
                height = getImageSize()
            )
        )
        applyConfig(
            data = item,
            view = bindView,
            onDone = {
                val remoteViews = RemoteViews(context.packageName, R.layout.remoteImageLayout)
                var bitmap = BitmapUtils.viewToBitmap(
                    width = getBorderWidth(),
                    height = getImageSize(),
                    view = bindView,
                    tag = tag
                )
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.remoteImage, bitmap)
                }
                onComplete(R.id.viewId2131363997, 1000L * 60, remoteViews)
            }
        )
    }

    open fun getLayoutId(): Int {
        return R.layout.memorialProgressWidget
    }

    /**
     * Worked example: max width 300 px, margin 10 px, progress 50 gives 150 - 10 = 140; since 140
     * is at least the margin, 3 dp more is added. Progress 2 gives 6 - 10 = -4, clamped to 0, with
     * no extra offset. The cast requires the indicator's parent to be a FrameLayout.
     */
    open fun setIndicatorPosition(layout: View, progress: Double) {
        val imgIndicator = layout.findViewById<ImageView>(R.id.viewId2131362858)
        imgIndicator?.let { image ->
            val maxWidth = getMaxWidthPx()
            val ratio = progress / 100.0
            var translationX = (maxWidth.toDouble() * ratio).toInt()
            translationX -= getIndicatorMargin()
            if (translationX < 0) translationX = 0

            if (translationX >= getIndicatorMargin()) {
                translationX += DensityUtils2.dpToPx(image.context, 3f)
            }
            val params = image.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = translationX
            image.layoutParams = params
        }
    }

    /**
     * These accessors hold the colour and typeface that applyConfig stores and bindTexts reads;
     * they are open so subclasses can substitute their own values.
     */
    open fun setFontColor(fontColor: Int) {
        this.fontColor = fontColor
    }

    open fun getFontColorValue(): Int {
        return fontColor
    }

    open fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    open fun getTypeface(): Typeface? {
        return this.typeface
    }

    /**
     * Full track width in pixels that setIndicatorPosition scales by the progress ratio.
     */
    open fun getMaxWidthPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.maxWidthPx)
    }

    /**
     * A new layered drawable is built on every call so the fill and track follow the current font
     * colour.
     */
    open fun bindProgressBar(
        layout: View,
        config: BlueskyMemorialDayConfig,
        fontColor: Int
    ) {
        val progressBar = layout.findViewById<ProgressBar>(R.id.viewId2131363348)
        val progress = getProgressPercent(config)
        progressBar?.let {
            // The bar's own 3 dp rounding, separate from the cornerRadius field used for the
            // background image.
            val cornerPx = DensityUtils2.dpToPx(it.context, 3f).toFloat()
            val outerRadii = FloatArray(cornerCount) { cornerPx }

            val shape = RoundRectShape(outerRadii, null, null)
            val progressDrawable = ShapeDrawable().apply {
                this.shape = shape
                paint.style = Paint.Style.FILL
                paint.color = fontColor
            }

            val clipProgressDrawable = ClipDrawable(
                progressDrawable,
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL
            )

            val backgroundDrawable = ShapeDrawable().apply {
                this.shape = shape
                paint.style = Paint.Style.FILL
                // The track colour comes from the config's helper given the 0.25 alpha and the
                // font colour, so the track stays a faded version of the fill.
                paint.color = config.getColorWithAlpha(this@ProgressBarWidget.alpha, fontColor)
            }

            // Translucent track below, clipped solid fill above
            val layerDrawable = LayerDrawable(arrayOf(backgroundDrawable, clipProgressDrawable))
            // ProgressBar finds its layers by these ids and sets the clip level of the progress
            // layer, so the fill widens with the progress value.
            layerDrawable.setId(backgroundId, android.R.id.background)
            layerDrawable.setId(progressId, android.R.id.progress)

            it.progressDrawable = layerDrawable
            // Truncates toward zero, e.g. 42.9 becomes 42, against the ProgressBar's default
            // maximum of 100.
            it.progress = progress.toInt()
        }
    }
}
