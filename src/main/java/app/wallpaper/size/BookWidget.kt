/*
 * Renders a book-style answer widget: it draws an inflated layout into a bitmap and hands that
 * bitmap to the host inside RemoteViews. loadWidgetData parses the JSON config and stores it in
 * bookConfig. It then picks an answer item, and loadContent chooses either text mode
 * (loadAnswerImages) or icon mode (loadImages). Each mode fills the layout on the main scope and
 * then calls back, so rasterizing waits for the images. A click on the view builds a new answer
 * from the stored config and the subclass seed text, caches it under tag, and asks for a refresh.
 * The click does nothing until loadWidgetData has stored a config.
 */
package app.wallpaper.size

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.bookconfig.AnswerItemCache
import app.bookconfig.BookConfigRepository
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import app.widget.click.buildClickIntent
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.book.BookWidgetClickHandle
import com.selsator.livewallpaper.widget.widgets.book.data.AnswerItem
import com.selsator.livewallpaper.widget.widgets.book.data.BlueskyBookConfig
import dranotia.BitmapUtils
import constants.WidgetRequestCodes
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Base renderer for the Bluesky Book widget.
 */
abstract class BookWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Null until loadWidgetData parses valid JSON; while null, the click listener returns without
     * doing anything.
     */
    protected var bookConfig: BlueskyBookConfig? = null

    
    /**
     * Passed to the answer config's next() together with the current answer title on every click.
     */
    abstract fun getSeedText(): String
    
    abstract fun getTextSize(): Float

    /**
     * Width and height feed three places: the ViewCache key, every ImageInfo request and the final
     * viewToBitmap call.
     */
    abstract fun getImageWidth(): Int

    abstract fun getHeight(): Int

    /**
     * Applied to the background, icon and condition image requests and to the fallback
     * PaintDrawable; the border request omits it.
     */
    abstract fun getCornerRadius(): Int


    /**
     * Clicking the widget calculates the next answer.
     */
    override fun onViewReady(view: View?) {
        // No listener is attached when the view is null.
        view?.setOnClickListener { clickedView ->
            val config = bookConfig ?: return@setOnClickListener

            // Each click starts its own coroutine; nothing here cancels or serializes them, so
            // fast repeated clicks each run.
            MainScope().launch {
                // 这里我们直接调用 next 来生成新的答案，并保存到存储中
                val loader = BookConfigRepository()
                val answerConfig = loader.loadConfig(clickedView.context)
                // The title comes from the configured answerItem, not from the cached item that
                // may be on screen.
                val answerText = answerConfig.next(config.answerItem.title, getSeedText())
                // Stamped with the current time, which the cached item carries into later isValid
                // checks.
                val newItem = AnswerItem.create(answerText, System.currentTimeMillis())

                // 保存到缓存
                AnswerItemCache.putItem(tag, newItem)

                // 触发刷新 UI
                invokeRefreshCallback()
            }
        }
    }

    /**
     * 答案仍有效时显示答案文字，否则显示图标
     */
    private fun loadContent(
        config: BlueskyBookConfig,
        item: AnswerItem,
        view: View,
        onComplete: () -> Unit
    ) {
        // When isValid(120) is true, the answer text is shown; otherwise the icon layout is shown
        // with the condition image.
        if (item.isValid(120)) {
            loadAnswerImages(config, item, view, onComplete)
        } else {
            loadImages(
                config,
                view,
                onComplete
            )
        }
    }

    /**
     * With a bitmap, the view shows it over no background; without one, it shows a rounded solid
     * fill in config.bgColor instead.
     */
    private fun applyBitmap(v: ImageView, config: BlueskyBookConfig, bitmap: Bitmap?) {
        if (bitmap != null) {
            v.background = null // Set transparent
            v.setImageBitmap(bitmap)
        } else {
            val paint = PaintDrawable(config.bgColor)
            paint.setCornerRadius(getCornerRadius().toFloat())
            // Clears any bitmap set earlier on this view so it cannot cover the fallback fill.
            v.setImageBitmap(null)
            v.background = paint
        }    
    }

    override fun loadWidgetData(jsonString: String, onComplete: (resultCode: Int, delay: Long, rv: RemoteViews) -> Unit) {
        // Invalid JSON returns without calling onComplete, so this update produces no RemoteViews.
        val config = BlueskyBookConfig.fromJson(jsonString) ?: return
        bookConfig = config

        // Create the main RemoteViews wrapper
        val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)
        // Inflate the view to be rendered into the bitmap

        val view = inflateLayout()
        // Enabled widgets render the configured item; otherwise the item that the click handler
        // cached under tag is used.
        val answerItem = if (enabled) config.answerItem else AnswerItemCache.getItem(tag)
        loadContent(config, answerItem, view) {
            // Render the view to a bitmap
            val bitmap = BitmapUtils.viewToBitmap(getImageWidth(), getHeight(), view, tag)
            remoteViews.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            if (enabled) {
                // The click PendingIntent is attached only for enabled widgets.
                val pendingIntent = createClickIntent(context, this@BookWidget.pageIndex)
                remoteViews.setOnClickPendingIntent(R.id.viewId2131363997, pendingIntent)
            }

            // Reports code 0 with a refresh delay of 60,000 ms.
            onComplete(0, TimeUnit.MINUTES.toMillis(1), remoteViews)
        }
    }


    /**
     * The cache key combines the layout, width, height and tag, so each size and tag gets its own
     * view.
     */
    protected fun inflateLayout(): View {
        // 获取用于渲染成位图的布局
        return ViewCache.getView(
            context,
            InflaterKey(R.layout.layoutId2131558705, getImageWidth(), getHeight(), tag)
        )
    }

    private fun createClickIntent(
        context: Context,
        pageIndex: Int?
    ): PendingIntent {
        // A null page index becomes 0, so the request code falls back to requestCodeBase itself.
        val pageIndex = pageIndex ?: 0
        val clickIntent = Intent().buildClickIntent(
            context,
            pageIndex,
            BookWidgetClickHandle::class.java
        )

        // FLAG_IMMUTABLE is only added on API 23 and above; CANCEL_CURRENT replaces any earlier
        // PendingIntent with the same request code.
        val flags = if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }
        // The request code is offset by page, e.g. page 3 gives requestCodeBase + 3, so each page
        // keeps its own broadcast intent.
        return PendingIntent.getBroadcast(
            context,
            WidgetRequestCodes.requestCodeBase + pageIndex,
            clickIntent,
            flags
        )
    }

    /**
     * 异步加载背景图和边框图
     */
    private fun loadImages(
        config: BlueskyBookConfig,
        layout: View,
        onComplete: () -> Unit
    ) {
        MainScope().launch {
            // 1. 显示图标，隐藏文字
            val conditionView = layout.findViewById<ImageView>(R.id.bookCondition)
            conditionView.visibility = View.VISIBLE
            layout.findViewById<View>(R.id.bookText).visibility = View.GONE

            // 2. 准备 ImageInfo 列表
            val iconPath = config.pinnedPhotoList.getOrNull(0)?.photoPath ?: ""
            // Missing list entries fall back to an empty path, and that path is still requested
            // and looked up.
            val conditionPath = config.conditionPhotoList.getOrNull(0)?.photoPath ?: ""
            // Four requests in a fixed order, all at the widget size; results are read back by
            // path, not by position.
            val images = listOf(
                ImageInfo(config.backgroundImage, getImageWidth(), getHeight(), getCornerRadius()),
                ImageInfo(config.borderImage, getImageWidth(), getHeight()),
                ImageInfo(iconPath, getImageWidth(), getHeight(), getCornerRadius()),
                ImageInfo(conditionPath, getImageWidth(), getHeight(), getCornerRadius())
            )

            // 3. 批量加载图像
            val results = ImageLoader.loadImages(
                context,
                images
            )

            // 4. 应用结果
            // Background
            val bgView: ImageView = layout.findViewById(R.id.iv_bg)
            // A missing background bitmap falls back to the solid fill in applyBitmap.
            applyBitmap(bgView, config, results[config.backgroundImage])

            // Border/Foreground
            val bdBitmap = results[config.borderImage]
            // A missing border leaves the foreground view showing whatever it had before.
            if (bdBitmap != null) {
                layout.findViewById<ImageView>(R.id.bookForeground).setImageBitmap(bdBitmap)
            }

            // Icon
            val iconBitmap = results[iconPath]
            if (iconBitmap != null) {
                val ivIcon = layout.findViewById<ImageView>(R.id.bookIcon)
                ivIcon.setImageBitmap(iconBitmap)
                // pinnedImgColor tints the icon; a null color clears any tint left from an earlier
                // render.
                config.pinnedImgColor?.let {
                    ivIcon.setColorFilter(it)
                } ?: ivIcon.setColorFilter(null)
            }

            // Condition Icon
            val cvBitmap = results[conditionPath]
            // The condition image is tinted with the same pinnedImgColor as the icon.
            if (cvBitmap != null) {
                conditionView.setImageBitmap(cvBitmap)
                config.pinnedImgColor?.let {
                    conditionView.setColorFilter(it)
                } ?: conditionView.setColorFilter(null)

            }

            // Called only after all bitmaps are applied, so viewToBitmap captures the finished
            // layout.
            onComplete()
            
        }

    }

    /**
     * Same image steps as loadImages, but it skips the condition image and shows the styled answer
     * text instead.
     */
    private fun loadAnswerImages(
        config: BlueskyBookConfig,
        item: AnswerItem,
        layout: View,
        onComplete: () -> Unit
    ) {
        MainScope().launch {
            // 1. 隐藏图标，显示文字
            val btnIcon = layout.findViewById<ImageView>(R.id.bookCondition)
            btnIcon.visibility = View.GONE
            val btnText = layout.findViewById<TextView>(R.id.bookText)
            btnText.visibility = View.VISIBLE

            btnText.text = item.title
            // The typeface comes from the config font path, the size in sp from the subclass, and
            // the colour from the config.
            btnText.setTypeface(TypefaceLoader.loadTypeface(btnText.context, config.fontFamilyPath))
            btnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize())
            btnText.setTextColor(config.getTextColor())

            // 2. 准备 ImageInfo 列表
            val iconPath = config.pinnedPhotoList.getOrNull(0)?.photoPath ?: ""
            val images = listOf(
                ImageInfo(config.backgroundImage, getImageWidth(), getHeight(), getCornerRadius()),
                ImageInfo(config.borderImage, getImageWidth(), getHeight()),
                ImageInfo(iconPath, getImageWidth(), getHeight(), getCornerRadius())
            )

            // 3. 批量加载图像
            val results = ImageLoader.loadImages(
                context,
                images
            )

            // 4. 应用结果
            // Background
            val bgView: ImageView = layout.findViewById(R.id.iv_bg)
            applyBitmap(bgView, config, results[config.backgroundImage])

            // Border/Foreground
            val bdBitmap = results[config.borderImage]
            if (bdBitmap != null) {
                layout.findViewById<ImageView>(R.id.bookForeground).setImageBitmap(bdBitmap)
            }

            // Icon
            val iconBitmap = results[iconPath]
            if (iconBitmap != null) {
                val ivIcon = layout.findViewById<ImageView>(R.id.bookIcon)
                ivIcon.setImageBitmap(iconBitmap)
                config.pinnedImgColor?.let {
                    ivIcon.setColorFilter(it)
                } ?: ivIcon.setColorFilter(null)
            }

            // Called after text and images are set, so the caller rasterizes the complete answer
            // view.
            onComplete()

        }
    }

}
