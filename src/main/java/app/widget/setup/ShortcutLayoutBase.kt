/*
 * Builds the RemoteViews for a shortcut app widget from a JSON config, and tracks which tab
 * indicator is visible in a preview view. loadWidgetDataByType parses BlueskyShortcut1Config and
 * creates the RemoteViews once. It asks ImageLoader for the background, border, item-background
 * and icon bitmaps, binds them, optionally attaches click intents, and then calls onComplete with
 * a growing refresh interval. onViewReady must run before onItemSelected has any effect, because
 * it captures the indicator views and wires the tab clicks. Subclasses choose the layout and may
 * override sizes and view-id arrays, and item positions index those arrays.
 */
package app.widget.setup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.WidgetType
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.shortcut.data.BlueskyShortcut1Config
import com.selsator.livewallpaper.widget.widgets.shortcut.data.ShortCutItem
import com.tool.commonlib.utils.GsonUtils

/**
 * AppWidget 快捷图标组件基类
 * 负责主布局视图的构建逻辑
 */
abstract class ShortcutLayoutBase(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Each subclass's layout; read only when remoteViews is first created in loadWidgetDataByType.
     */
    abstract fun getLayoutResId(): Int

    // 上次数据加载时间（用于节流，避免频繁加载）
    protected var lastDataLoadTime: Long = 0

    /**
     * A null root does nothing. Indicators must be captured before the first onItemSelected, which
     * returns early while selectedTabViews is null.
     */
    override fun onViewReady(rootView: View?) {

        if (rootView == null) return

        // Shrinks and scales the root container only when the gap equals dimension k8h6j; see
        // adjustSize.
        adjustSize(rootView)

        selectedTabViews = getSelectedIndicatorViews(rootView)

        // 点击切换选中项
        getTabViews(rootView).forEachIndexed { index, layout ->
            layout?.let {
                // index counts over getTabViews from 0, so the root container selects 0 and the
                // four tabs select 1 to 4.
                layout.setOnClickListener {
                    onItemSelected(index)
                }
            }
        }

        //初始化显示 默认选中项
        onItemSelected(getLayoutId13(), false)
    }

    // 可点击的Tab视图
    open fun getTabViews(view: View): List<View?> {
        // Position 0 is the root container. This list and getSelectedIndicatorViews must keep the
        // same length and order, because onItemSelected indexes both with one value.
        return listOf(
            view.findViewById(R.id.rgt05cmx2f39),
            view.findViewById(R.id.n41uvar5Ze8),
            view.findViewById(R.id.ymdc21g65),
            view.findViewById(R.id.yet5n0uh),
            view.findViewById(R.id.okec397)
        )
    }

    // 选中状态指示视图
    open fun getSelectedIndicatorViews(view: View): List<View?> {
        // Five entries, matched to getTabViews by position; a view that is not found gives null
        // and is skipped by onItemSelected.
        return listOf(
            view.findViewById(R.id.i4ptn),
            view.findViewById(R.id.rpitwc),
            view.findViewById(R.id.ra2c),
            view.findViewById(R.id.zacfsv9),
            view.findViewById(R.id.hj)
        )
    }

    /**
     * Null until onViewReady runs. Until then onItemSelected is ignored.
     */
    protected var selectedTabViews: List<View?>? = null

    /**
     * Created on the first accepted load and reused afterwards, so bindings from earlier loads
     * stay unless a later load overwrites them.
     */
    var remoteViews: RemoteViews? = null
        private set

    /**
     * Set from the config's defaultSelect; getLayoutId13 returns it only while no tab has been
     * picked.
     */
    protected var selectedIndex = 1

    /**
     * -1 means no tab picked yet; every onItemSelected that gets past its null check overwrites
     * it.
     */
    protected var selectedTabIndex = -1

    private val defaultCornerRadius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    }

    open fun getGapPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    /**
     * Defaults to the same dimension as getGapPx, so margin and gap are equal unless a subclass
     * overrides one.
     */
    open fun getMarginPx() : Int {
        return  context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    open fun getSpacingPx() : Int {
        return  defaultSpacing
    }

    /**
     * The four id arrays each hold four ids indexed by item position, so a config may hold at most
     * four items.
     */
    open fun getAppIconBgIds() : Array<Int> {
        return arrayOf(R.id.ui, R.id.pmbr93lvx4q, R.id.auy8pdv, R.id.g3udoa9zpZ)
    }

    open fun getAppIconIds() : Array<Int> {
        return arrayOf(R.id.k9iZn0, R.id.i5zm, R.id.kung49j, R.id.prhn)
    }

    /**
     * Unlike getTabViews, this skips the root container, so item i targets the id at getTabViews
     * position i + 1.
     */
    open fun getTabIds() : Array<Int> {
        return arrayOf(R.id.n41uvar5Ze8, R.id.ymdc21g65, R.id.yet5n0uh, R.id.okec397)
    }

    /**
     * Example: before any tap, selectedTabIndex is -1 and defaultSelect 2 returns 2; after tab 3
     * is tapped it returns 3.
     */
    override fun getLayoutId13(): Int {
        if (selectedTabIndex == -1) {
            return selectedIndex
        }
        return selectedTabIndex
    }

    // 默认间距
    private val defaultSpacing by lazy { DensityUtils.dpToPx(14f) }

    // 小尺寸图标像素
    private val smallIconSize by lazy { context.resources.getDimensionPixelSize(R.dimen.ojcx3t6) }

    // 大尺寸图标像素
    private val largeIconSize by lazy { context.resources.getDimensionPixelSize(R.dimen.ahq) }

    /**
     * Applied to both axes of the root container in adjustSize, shrinking it to 80%.
     */
    private val iconScale = 0.8f

    // 默认图标宽度
    private val defaultItemWidth by lazy { DensityUtils.dpToPx(72f) }

    // 刷新间隔数组
    private val refreshIntervals = listOf(
        5000L,
        10000L,
        60000L,
        600000L
    )

    /**
     * Advances on every completed load; getNextRefreshInterval holds it at the last slot.
     */
    private var refreshIntervalIndex = 0

    override fun loadWidgetDataByType(
        jsonString: String, applyWidget: Boolean,
        idPosition: Int?, providerType: WidgetType?, onComplete: (id: Int, updateMill: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        // Calls with applyWidget true are dropped within 1000 ms of the last call that passed this
        // check, without calling onComplete; the timer resets even if parsing then fails.
        if (applyWidget && System.currentTimeMillis() - lastDataLoadTime < 1000) return
        lastDataLoadTime = System.currentTimeMillis()

        // A null parse result or an empty item list returns without calling onComplete.
        val data = GsonUtils.fromJsonClass(jsonString, BlueskyShortcut1Config::class.java)
        if (data == null) {
            return
        }
        val detailList = data.items
        if (detailList.isNullOrEmpty()) return

        if (remoteViews == null) {
            remoteViews = RemoteViews(context.packageName, getLayoutResId())
        }

        // Stored before the images load, so getLayoutId13 already reflects the new default while
        // selectedTabIndex is -1.
        selectedIndex = data.defaultSelect

        val imageInfos = buildImageInfos(data)

        // The callback receives bitmaps keyed by path; a path missing from the map gives a null
        // lookup.
        ImageLoader.loadImagesAsync(context, imageInfos) { map ->
            setBitmapOrPlaceholder(remoteViews,
                R.id.u0xwv7sma2,
                map[data.backgroundImage],
                data.getBgColor(), getMarginPx(), getGapPx(), getCornerRadiusPx()
            )
            // The !! holds because remoteViews was assigned above, before the asynchronous load
            // started.
            remoteViews!!.setImageViewBitmap(R.id.wxq23gap, map[data.borderImage])

            data.items.forEachIndexed { index, shortcutItem ->

                bindAppIconBg(index = index, item = shortcutItem, config = data, data = map)

                bindAppIcon(index = index, shortcutItem, data = map)

                // Click intents are attached only when applyWidget is true; otherwise only the
                // images are bound.
                if (applyWidget) {
                    val targetId =  getTabIds()[index]
                    setClickIntent(
                        context,
                        remoteViews!!,
                        targetId,
                        index,
                        shortcutItem.pkgName,
                        idPosition
                    )
                }
            }

            // Reports the root container id with the next interval: 5 s, 10 s and 60 s, then 600 s
            // for every later load.
            onComplete.invoke(R.id.rgt05cmx2f39, getNextRefreshInterval(), remoteViews)
        }
    }

    // 构建需要加载的图片信息
    open fun buildImageInfos(config: BlueskyShortcut1Config): List<ImageInfo> {
        // Order: background, border, then for each item its background and, if shown, its icon;
        // the sizes here match those used when binding.
        val imageInfos = mutableListOf<ImageInfo>()
        imageInfos.add(ImageInfo(config.backgroundImage, getMarginPx(), getGapPx(), getCornerRadiusPx()))
        imageInfos.add(ImageInfo(config.borderImage, getMarginPx(), getGapPx()))


        for (shortcutItem in config.items) {
            // Item backgrounds use the item's own size and fall back to defaults when widthDP or
            // heightDP converts to 0 px.
            imageInfos.add(ImageInfo(shortcutItem.appIconBg, getItemWidthPx(shortcutItem), getItemHeightPx(shortcutItem), getSpacingPx(), true))
            if (shortcutItem.isShowAppIcon == true) {
                val isAppIconPng = isRemoteUrl(shortcutItem.appIcon)
                val iconSize = getIconSizePx(isAppIconPng)
                imageInfos.add(ImageInfo(shortcutItem.appIcon, iconSize, iconSize))
            }
        }
        return imageInfos
    }

    // 获取图标尺寸
    fun getIconSizePx(isAppIconPng: Boolean) : Int {
        return if (isAppIconPng) getLargeIconSizePx() else getSmallIconSizePx()
    }

    // 获取 item 宽（dp → px）
    open fun getItemWidthPx(item: ShortCutItem): Int {
        // Example: widthDP 0 converts to 0 px, so the 72dp default width is used.
        val widthPx = DensityUtils.dpToPx(item.widthDP)
        return if (widthPx == 0) getDefaultItemWidthPx() else widthPx
    }

    // 获取 item 高（dp → px）
    open fun getItemHeightPx(item: ShortCutItem): Int {
        val heightPx = DensityUtils.dpToPx(item.heightDP)
        // Height falls back to the gap dimension, not to a separate default.
        return if (heightPx == 0) getGapPx() else heightPx
    }

    open fun bindAppIconBg(index: Int, item: ShortCutItem, config: BlueskyShortcut1Config, data: Map<String, Bitmap?>) {
        // White is passed as the fallback color; the size comes from config.items[index], the same
        // item as item.
        setBitmapOrPlaceholder(remoteViews,
            getAppIconBgIds()[index],
            data[item.appIconBg],
            Color.WHITE,
            getItemWidthPx(config.items[index]),
            getItemHeightPx(config.items[index]),
            getSpacingPx()
        )
    }

    open fun bindAppIcon(index: Int, item: ShortCutItem, data: Map<String, Bitmap?>) {
        val appIconVisibleFlag = item.isShowAppIcon == true
        // A hidden icon gets a null bitmap, which replaces any icon left from an earlier load on
        // the reused remoteViews.
        val iconBitmap = if (appIconVisibleFlag) data[item.appIcon] else null
        remoteViews!!.setImageViewBitmap(getAppIconIds()[index], iconBitmap)
    }

    open fun getDefaultItemWidthPx(): Int {
        return defaultItemWidth
    }

    fun getCornerRadiusPx(): Int {
        return defaultCornerRadius
    }

    fun getSmallIconSizePx(): Int {
        return smallIconSize
    }

    open fun getLargeIconSizePx(): Int {
        return largeIconSize
    }

    override fun useAsyncRender(): Boolean {
        return true
    }

    override fun onItemSelected(index: Int, forceClearSelection: Boolean?) {
        // Ignored until onViewReady has captured the indicators.
        val views = selectedTabViews ?: return
        selectedTabIndex = index
        views.forEach { it?.visibility = View.GONE }
        // index must fall in 0..4 for the default lists: all indicators are hidden, then only the
        // chosen one is shown.
        views[index]?.visibility = View.VISIBLE
        // The initial call from onViewReady passes false, so showing the default selection does
        // not call notifySelect.
        if (forceClearSelection == true) {
            notifySelect(index)
        }
    }

    open fun isRemoteUrl(path: String): Boolean {
        return !path.startsWith("file://")
    }

    // 获取下一次刷新间隔，达到上限后保持最后一个间隔
    fun getNextRefreshInterval(): Long {
        // Example: successive calls return 5000, 10000, 60000 and 600000; after that the index is
        // clamped to 3 and 600000 repeats.
        if (refreshIntervalIndex >= refreshIntervals.size) {
            refreshIntervalIndex = refreshIntervals.size - 1
        }
        val interval = refreshIntervals[refreshIntervalIndex]
        refreshIntervalIndex++
        return interval
    }

    fun adjustSize(rootView: View?) {
        if (rootView == null) return
        val defaultGap = context.resources.getDimensionPixelOffset(R.dimen.k8h6j)
        // Only layouts whose gap equals dimension k8h6j are resized: height becomes that gap,
        // width becomes dimension nazj0hvq, and the view is scaled by iconScale.
        if (getGapPx() == defaultGap) {
            rootView.findViewById<ViewGroup>(R.id.rgt05cmx2f39)?.let {
                val width = it.context.resources.getDimensionPixelOffset(R.dimen.nazj0hvq)
                it.layoutParams.height = defaultGap
                it.layoutParams.width = width
                it.scaleX = iconScale
                it.scaleY = iconScale
            }
        }
    }
}
