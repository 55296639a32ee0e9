/*
 * Renders a send-note widget into a bitmap for a RemoteViews update. loadWidgetData parses the
 * JSON config, inflates a fresh layout and hands it to renderNote. renderNote then takes one of
 * two paths: it fetches the latest note through NoteRepository and picks a background from it, or
 * it styles the layout straight from the config's colour, font, text and background image. Each
 * path ends by invoking a callback, after which the drawn view is turned into a width-by-height
 * bitmap and returned with a five-minute TTL. noteMode is shared state: the network path rewrites
 * it, and getDataType reports it.
 */
package app.sendnote.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import dranotia.BitmapUtils
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import image.ImageLoader as ImageRequestDefaults
import app.note.net.NoteRepository
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.sendnote.data.BlueskyLatestNoteResponse
import com.selsator.livewallpaper.widget.widgets.sendnote.data.BlueskySendNoteConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * 发送便签小组件视图
 */
open class NoteWidgetView(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Reports the current noteMode, so the value follows whatever the most recent network render
     * chose, e.g. "3" after a non-empty note was fetched.
     */
    override fun getDataType(): String = noteMode.toString()

    /**
     * Read once on first use and cached, whereas width and height below are reread from resources
     * on every access.
     */
    open val cornerRadius by lazy { context.resources.getDimensionPixelSize(R.dimen.note_widget_corner_radius) }

    open var fontColor: Int = Color.WHITE
    open var fontTypeface: Typeface = Typeface.DEFAULT

    open val width get() = context.resources.getDimensionPixelOffset(R.dimen.note_widget_width)
    open val height get() = context.resources.getDimensionPixelOffset(R.dimen.note_widget_height)

    // 便签显示模式
    companion object {
        val MODE_DEFAULT = 1

        const val MODE_LATEST = 2

        val MODE_NOTE = 3
    }

    var noteMode: Int = MODE_DEFAULT

    open val layoutResId: Int
        get() = R.layout.widget_send_note

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, ttl: Long, RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJson(jsonString, BlueskySendNoteConfig::class.java)
        // Each load inflates its own view, so widgets of the same dimensions never render into
        // one shared instance.
        val key = InflaterKey(layoutResId, width, height)
        val noteView = View.inflate(context, key.layoutId, null)
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_send_note_remote)

        renderNote(config, noteView) {
            // Runs only from the render callback, so the bitmap is captured after text, visibility
            // and background have been applied.
            val bitmap = BitmapUtils.viewToBitmap(width, height, noteView, tag)
            remoteViews.setImageViewBitmap(R.id.iv_widget_image, bitmap)
            // The TTL is 5 minutes, i.e. 300000 ms.
            onComplete(R.id.widget_container, TimeUnit.MINUTES.toMillis(5), remoteViews)
        }
    }

    /**
     * 便签View渲染
     */
    open fun renderNote(
        config: BlueskySendNoteConfig?,
        layout: View,
        onFinish: () -> Unit
    ) {
        // With no parsed config, the untouched inflated layout is still captured, so the caller
        // receives an update anyway.
        if (config == null) {
            onFinish()
            return
        }

        // enabled comes from WidgetRenderer and chooses between the network path and the
        // config-only path.
        if (enabled) {
            renderAsync(config, layout, onFinish)
        } else {
            renderFromConfig(config, layout, onFinish)
        }
    }

    private fun renderAsync(
        config: BlueskySendNoteConfig,
        layout: View,
        onFinish: () -> Unit
    ) {
        // Runs on the main dispatcher, so views can be touched directly, while the suspending
        // calls inside suspend rather than block the thread.
        MainScope().launch {

            val repository: NoteRepository = NoteRepository()

            // needsRefresh is inverted before it is passed to fetchLatestNotes.
            val result = repository.fetchLatestNotes(!needsRefresh)
            val response = result.response as BlueskyLatestNoteResponse?
            this@NoteWidgetView.noteMode = if (response != null && !response.isEmptyNote) {
                MODE_NOTE
            } else {
                MODE_DEFAULT
            }

            val tv = layout.findViewById<TextView>(R.id.tv_note_text)
            val iv = layout.findViewById<ImageView>(R.id.iv_bg)

            if (noteMode == MODE_DEFAULT) {
                tv.visibility = View.VISIBLE
                iv.setImageResource(R.drawable.bg_note_default)
                onFinish()
            } else {
                tv.visibility = View.GONE
                // With a null or empty URL, or a failed load, iv keeps whatever image the inflated
                // layout gave it.
                val url = response!!.lastRecImageUrl()
                if (!url.isNullOrEmpty()) {
                    val bgBitmap = fetchBackgroundBitmap(url)
                    bgBitmap?.let { iv.setImageBitmap(bgBitmap) }
                }
                onFinish()
            }
        }
    }

    private suspend fun fetchBackgroundBitmap(url: String): Bitmap? {
        val requestOptions = ImageRequestDefaults.defaultRequestOptions()
            .override(width, height)
            .transform(RoundedCorners(cornerRadius))
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius)))

        // The Job acts as a one-shot latch: either listener callback completes it, and join
        // suspends until then, so result is read only after a callback has set it.
        val job = Job()
        var result: Bitmap? = null

        Glide.with(context)
            .asBitmap()
            .apply(requestOptions)
            .load(url)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    result = null
                    job.complete()
                    // Returning true marks the event as handled, so Glide does not pass it on to
                    // the target returned by submit.
                    return true
                }

                override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    result = resource
                    job.complete()
                    return true
                }
            })
            .submit()

        job.join()
        return result
    }

    /**
     * 渲染:
     * [BlueskySendNoteConfig]
     *
     * 原始Config
     */
    private fun renderFromConfig(config: BlueskySendNoteConfig, layout: View, onFinish: () -> Unit) {
        fontColor = config.fontColor
        // Colour and typeface are stored on the instance before the asynchronous image load, so
        // the callback can apply them afterwards.
        fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        // 加载背景图
        val imageSpecs = listOf(
            ImageInfo(config.noteBackgroundImage, width, height, cornerRadius)
        )

        ImageLoader.loadImagesAsync(context, imageSpecs) { bitmapMap ->
            // 渲染背景（圆角）
            val noteBackgroundImageView = layout.findViewById<ImageView>(R.id.iv_bg)
            // Bitmaps come back keyed by their source, so the lookup uses the same
            // noteBackgroundImage that was passed in ImageInfo.
            val background = bitmapMap[config.noteBackgroundImage]
            setRoundedBitmap(noteBackgroundImageView, background, config.bgColor, cornerRadius)

            // 渲染文字
            val noteTextView = layout.findViewById<TextView>(R.id.tv_note_text)
            applyTextStyle(noteTextView, config.noteText, fontColor, fontTypeface)
            onFinish()
        }
    }
}
