/*
 * Renders a text clock with greeting and weekday into one bitmap for a RemoteViews image cell.
 * loadWidgetData parses the config, fetches a view from ViewCache keyed by layout and size only,
 * and passes it to applyConfig. applyConfig asynchronously loads a fixed template background plus
 * the configured background and border images. In the load callback it fills the image views and
 * all text, then signals completion. The view is then turned into a bitmap and sent to onComplete
 * with a three-second refresh interval.
 */
package clock.widget

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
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
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyTextClockConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit
import dranotia.BitmapUtils
import dranotia.CalendarUtil

/**
 * 基础文本时钟小组件。
 *
 * 这个类把“加载配置 -> 同步 UI -> 生成位图 -> 更新 RemoteViews”串成一条完整链路。
 */
class TextClockWidget4(context: Context, tag: String) : WidgetRenderer(context, tag) {

    companion object {}

    // 首次访问时再解析尺寸资源。
    val cornerRadius by lazy {
        // Resolved once on first access; it rounds both background bitmaps and the fallback colour
        // drawable.
        context.resources.getDimensionPixelSize(R.dimen.main_layout_corner_radius)
    }

    /**
     * 从 JSON 加载文本时钟配置后生成最终位图。
     */
    override fun loadWidgetData(jsonString: String, onComplete: (viewId: Int, interval: Long, remoteViews: RemoteViews) -> Unit) {
        // A null result is not returned early here; applyConfig skips binding for null and still
        // completes, so the view is drawn as it stands.
        val model = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)
        // Unlike the dashboard widget, the key carries no tag.
        val inflateData = InflaterKey(layoutId, width, height)
        val previewView = ViewCache.getView(context, inflateData)
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_cell_image)
        applyConfig(model, previewView) {
            // Runs only after applyConfig completes, so the asynchronously set images are
            // included.
            val bitmap = BitmapUtils.viewToBitmap(width, height, previewView, tag)
            // With a null bitmap the image is left unset, yet onComplete is still called.
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.ivImage, bitmap)
            }
            // The refresh interval is 3,000 ms.
            onComplete(R.id.widgetRoot, TimeUnit.SECONDS.toMillis(3), remoteViews)
        }
    }

    /**
     * 把配置异步应用到视图上。
     */
    fun applyConfig(config: BlueskyTextClockConfig?, view: View, onDone: () -> Unit) {
        config ?: run {
            onDone()
            return
        }
        val color = config.fontColor
        val typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        // Images are later read back by path. The two backgrounds are rounded with cornerRadius;
        // the border is not.
        val resources = mutableListOf(
            ImageInfo(
                "template7/widget_text_clock_type5_bg.png",
                width,
                height,
                cornerRadius
            ),
            ImageInfo(
                config.backgroundImage,
                width,
                height,
                cornerRadius
            ),
            ImageInfo(
                config.borderImage,
                width,
                height
            ),
        )
        // The callback does not check for an empty result; a missing path gives a null bitmap to
        // the matching view.
        ImageLoader.loadImagesAsync(context, resources) {
            view.findViewById<ImageView>(R.id.widget_text_clock_type8_bg)?.let { itemView ->
                itemView.setImageBitmap(it["template7/widget_text_clock_type5_bg.png"])
            }
            view.findViewById<ImageView>(R.id.type4_clock_bg)?.let { itemView ->
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    itemView.setImageBitmap(it[config.backgroundImage])
                    itemView.setBackground(null)
                } else {
                    PaintDrawable(config.bgColor).apply {
                        setCornerRadius(cornerRadius.toFloat())
                        itemView.setBackground(this)
                    }
                    itemView.setImageBitmap(null)
                }
                // The frame is only looked up when type4_clock_bg exists, because it sits inside
                // that view's let block.
                view.findViewById<ImageView>(R.id.iv_frame)?.let { frameView ->
                    frameView.setImageBitmap(it[config.borderImage])
                }
            }
            // The time is computed when the images finish loading, not when applyConfig was
            // called.
            val timeText = formatTime(config.dayOfHours)
            view.findViewById<TextView>(R.id.widget_text_clock_type4_time)?.let { itemView ->
                itemView.text = timeText
                itemView.setTypeface(typeface)
                itemView.setTextColor(color)
            }
            view.findViewById<TextView>(R.id.widget_text_clock_type4_date)?.let { itemView ->
                itemView.text = formatDate()
                itemView.setTypeface(typeface)
                itemView.setTextColor(color)
            }
            view.findViewById<TextView>(R.id.widget_text_clock_type5_data)?.let { itemView ->
                itemView.text = getGreetingText()
                itemView.setTextColor(color)
            }
            view.findViewById<TextView>(R.id.txt_content)?.let { itemView ->
                itemView.text = CalendarUtil.nowTime().chineseWeekdayShort
                itemView.setTextColor(color)
            }
            // Completion always follows the text updates, so the bitmap sees both images and text.
            onDone()
        }
    }

    /**
     * 将当前时间格式化成 12 小时或 24 小时。
     */
    fun formatTime(hours: Int): String {
        // A value of 24 gives 24-hour time, anything else 12-hour; at 14:05 this shows "14:05"
        // versus "02:05".
        return if (hours == 24) {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm")
        } else {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm")
        }
    }

    /**
     * 返回“年.月.日”格式的日期文案。
     */
    fun formatDate(): String = CalendarUtil.nowTime().run {
        "%04d.%02d.%02d".format(year, month, monthDay)
    }

    /**
     * 根据当前时段返回该使用早安文案还是晚安文案。
     */
    fun getGreetingText(): String {
        // Hours 0–11 give the morning string; 12 onward gives the night string, so 11:59 is
        // morning and 12:00 is night.
        return if (CalendarUtil.nowTime().hour < 12) {
            context.getString(R.string.txt_goodmorning)
        } else {
            context.getString(R.string.txt_goodnight)
        }
    }

    /**
     * 当前模板使用的小组件版式。
     */
    val layoutId: Int
        get() = R.layout.widget_text_clock_type5

    /**
     * 预览用宽度，取自尺寸资源。
     */
    val width: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.type4_clock_width)

    /**
     * 预览用高度，取自尺寸资源。
     */
    val height: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.type4_clock_height)
}
