/*
 * Renders three memorial days into one reused RemoteViews, with one of three cards visible at a
 * time. onViewReady caches the card views and wires click listeners that switch the visible card
 * through onItemSelected. loadWidgetData fills the titles, day counts and dates of the first three
 * items and clears the style texts. It then loads background and border images asynchronously
 * before calling onComplete. Card selection numbers start at 1; currentSelect stays -1 until a
 * card is chosen, and defaultSelect applies until then.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMultiMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.CalendarUtil
import java.util.concurrent.TimeUnit

/**
 * 多个重要日小部件
 */
open class MultiMemorialDayWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Rounds the background image and the colour fallback passed to setBitmapOrPlaceholder.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)

    /**
     * This is the size requested for both the background and border images.
     */
    open val imageWidth: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    open val imageHeight: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)

    // 布局 ID
    open fun getLayoutId(): Int = R.layout.layoutId2131558590

    // 数据ID
    val dateIds: Array<Int>
        get() = arrayOf(R.id.viewId2131363828, R.id.viewId2131363829, R.id.viewId2131363830)

    // 标题ID
    val titleIds: Array<Int>
        get() = arrayOf(R.id.viewId2131363823, R.id.viewId2131363824, R.id.viewId2131363825)

    // 文案ID
    val dayIds: Array<Int>
        get() = arrayOf(R.id.viewId2131363833, R.id.viewId2131363834, R.id.viewId2131363835)

    // 关键文案
    val styleIds: Array<Int>
        get() = arrayOf(R.id.viewId2131363836, R.id.viewId2131363837, R.id.styleText3)

    // 选择器ID数组
    val selectIds: Array<Int>
        get() = arrayOf(0, R.id.viewId2131362837, R.id.viewId2131362838, R.id.viewId2131362839)

    /**
     * Selection number of the shown card, set by onItemSelected.
     */
    private var currentSelect: Int = -1

    // -1 表示使用配置中的默认选中项
    val selectedIndex: Int
        get() {
            // currentSelect starts at -1, so the configured default applies until a card is
            // selected.
            return if (currentSelect == -1) defaultSelect else currentSelect
        }

    /**
     * Overwritten by each config load; it only matters while currentSelect is still -1.
     */
    private var defaultSelect = 1

    // 缓存的视图列表
    private var cardViews: List<View?>? = null

    /**
     * Created once and reused, so later loads update the same RemoteViews instance.
     */
    private var remoteViews: RemoteViews? = null

    override fun onViewReady(rootView: View?) {
        // Without a root view, no cards are cached and onItemSelected returns early.
        rootView ?: return
        cardViews = findCardViews(rootView)
        // The position in selectIds is passed as the selection, so position i shows card i-1.
        selectIds.forEachIndexed { index, viewId ->
            rootView.findViewById<View>(viewId)?.setOnClickListener {
                onItemSelected(index)
            }
        }
        // Passing false applies the initial card without calling notifySelect.
        onItemSelected(selectedIndex, false)
    }

    /**
     * 加载小部件数据
     */
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // An unparsable config returns before onComplete is called.
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyMultiMemorialDayConfig::class.java) ?: return

        if(remoteViews == null) {
            remoteViews = RemoteViews(context.packageName, getLayoutId())
        }
        // This is set before rendering but does not change card visibility here.
        defaultSelect = config.defaultSelect
        renderConfig(config, remoteViews!!) {
            // Two minutes is 120000 ms.
            onComplete(R.id.viewId2131363997, TimeUnit.MINUTES.toMillis(2), remoteViews!!)
        }
    }

    fun renderConfig(
        config: BlueskyMultiMemorialDayConfig?, views: RemoteViews,
        function: () -> Unit
    ) { config?.let { fillViews(it, views, function) } }

    /**
     * The text size depends on the day count's length: four characters give 15f, five or more give
     * 12f, and shorter counts give null. For example, "1234" gives 15f and "365" gives null. index
     * is unused here.
     */
    open fun getTextSizeFor(length: Int, index: Int): Float? =
        when (length) {
            4 -> 15F
            else -> if (length >= 5) 12f else null
        }

    /**
     * Card order matches the order of the id arrays above.
     */
    open fun findCardViews(rootView: View): List<View?> = listOf(
        rootView.findViewById(R.id.viewId2131362834),
        rootView.findViewById(R.id.viewId2131362835),
        rootView.findViewById(R.id.viewId2131362836)
    )

    /**
     * 切换选中项
     */
    override fun onItemSelected(index: Int, isSet: Boolean?) {
        // Selection is ignored until onViewReady has cached the cards.
        val cardViews = cardViews ?: return
        this.currentSelect = index
        cardViews.forEach { it?.visibility = View.GONE }
        // index is 1-based, so index 1 shows the first card.
        cardViews[index-1]?.visibility = View.VISIBLE
        // Only an explicit true triggers notifySelect; false and null do not.
        isSet?.let {
            if(it) {
                notifySelect(index)
            }
        }
    }

    /**
     * 填充视图
     */
    fun fillViews(config: BlueskyMultiMemorialDayConfig, views: RemoteViews, onDone: () -> Unit) {
        // An empty list returns without onDone. A non-empty list needs at least three items,
        // because each loop reads indices 0 to 2.
        if (config.items.isEmpty()) return
        val fontColor = config.fontColor

        titleIds.forEachIndexed { index, viewId ->
            setRemoteText(views, viewId, config.items[index].titleDesc.toString(), fontColor)
        }
        dayIds.forEachIndexed { index, viewId ->
            val days = (config.items[index].getDatePoor().daysSince() + 1).toString()
            setRemoteText(views, viewId, days, fontColor, getTextSizeFor(days.length, index))
        }
        dateIds.forEachIndexed { index, viewId ->
            val holder = CalendarUtil.toTimeHolder(config.items[index].getNextTargetTimestamp())
            // The day is zero-padded to two digits, so 5 becomes "05".
            setRemoteText(
                views, viewId,
                "${holder.monthName}.${String.format("%02d", holder.monthDay)}.${holder.year}", fontColor
            )
        }

        // 清理样式文本
        styleIds.forEach { viewId ->
            setRemoteText(views, viewId, null, fontColor)
        }

        // 加载背景和边框图片
        val imageInfos = listOf(
            ImageInfo(config.backgroundImage, imageWidth, imageHeight, cornerRadius),
            ImageInfo(config.borderImage, imageWidth, imageHeight)
        )
        // The background falls back to the config's colour via setBitmapOrPlaceholder. The border
        // is then set, and onDone runs last.
        ImageLoader.loadImagesAsync(context, imageInfos) { data ->
            setBitmapOrPlaceholder(
                views, R.id.viewId2131362846, data[config.backgroundImage],
                config.getBgColor(), imageWidth, imageHeight, cornerRadius
            )
            setRemoteBitmap(views, R.id.ivBorder, data[config.borderImage])
            onDone()
        }
    }

}
