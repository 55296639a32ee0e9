/*
 * Renders a row of applet shortcut items into one RemoteViews for a home-screen widget, and keeps
 * one visible header per item in a live view for selection. loadWidgetDataByType parses the JSON
 * config and builds image-load tasks for every background, border and icon. It loads them
 * asynchronously, and in the callback paints the shared RemoteViews before handing it to
 * onComplete along with a stepped refresh delay. Subclasses supply the item layout and may replace
 * the per-slot view-id arrays, where slot i belongs to config item i. onViewReady must run before
 * onItemSelected does anything, because it captures the header views that selection toggles.
 */
package app.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.WidgetType
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.shortcut.data.AppletItem
import com.selsator.livewallpaper.widget.widgets.shortcut.data.BlueskyAppletConfig
import com.tool.commonlib.utils.GsonUtils

abstract class AppletWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Wall-clock millis of the last accepted load, read only by the one-second refresh throttle.
     */
    var lastUpdateTime = 0L
    var headerViews: List<View?>? = null
    /**
     * Resolved once on first use, then used as the frame size for the whole-widget background and
     * as the default per-item frame size.
     */
    val frameSizePx by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    }
    /**
     * Icons are always requested as squares of this size.
     */
    val defaultSizePx by lazy {
        DensityUtils.dpToPx(158f)
    }
    /**
     * -1 means nothing has been picked yet, so getCurrentIndex returns defaultSelect instead.
     */
    var selectedIndex = -1

    // Falls back to the configured default until the user picks an item
    fun getCurrentIndex() = if (selectedIndex == -1) {
        defaultSelect
    } else {
        selectedIndex
    }

    /**
     * Created on the first load that gets past the config checks and reused afterwards, so
     * getItemLayoutId is consulted only for that first config.
     */
    private var remoteViews: RemoteViews? = null
    override fun useAsyncRender() = true
    /**
     * Overwritten from the config on every load that has items.
     */
    var defaultSelect = 1
    protected open fun getMarginPx() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    protected open fun getGapPx() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    protected abstract fun getItemLayoutId(items: List<Any>): Int
    /**
     * Each array maps item position to a view id, read with getOrNull, so with these two-entry
     * defaults an item at index 2 or higher gets no view of that kind.
     */
    protected open fun getBackgroundViewIds() = arrayOf(R.id.viewId2131361950, R.id.viewId2131361957)
    protected open fun getBorderViewIds() = arrayOf(R.id.viewId2131361951, R.id.viewId2131361958)
    protected open fun getIconViewIds() = arrayOf(R.id.viewId2131361952, R.id.viewId2131361959)
    protected open fun getNameViewIds() = arrayOf(R.id.viewId2131361954, R.id.viewId2131361961)
    protected open fun getClickViewIds() = arrayOf(R.id.viewId2131361953, R.id.viewId2131361960)
    protected open fun getProvinceViewIds() = arrayOf(R.id.viewId2131361955, R.id.viewId2131361962)
    /**
     * List position is the index passed to onItemSelected, so it must line up with the order of
     * findHeaderViews.
     */
    protected open fun findItemRoots(view: View): List<View?> = listOf(
        view.findViewById<View>(R.id.viewId2131363997),
        view.findViewById<View>(R.id.viewId2131361953),
        view.findViewById<View>(R.id.viewId2131361960)
    )

    /**
     * onItemSelected hides every entry here and shows only the one at the selected position.
     */
    protected open fun findHeaderViews(view: View): List<View?> = listOf(
        view.findViewById<View>(R.id.viewId2131363998),
        view.findViewById<View>(R.id.viewId2131361956),
        view.findViewById<View>(R.id.thirdHeader)
    )

    override fun loadWidgetDataByType(
        jsonString: String,
        isRefresh: Boolean,
        pageIndex: Int?,
        type: WidgetType?,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        // Refresh requests arriving within one second of the last update are ignored
        if (isRefresh && System.currentTimeMillis() - lastUpdateTime < 1000L) {
            return
        }
        // The timestamp is stored before the config is checked, so even a load that then returns
        // early starts a new one-second window.
        lastUpdateTime = System.currentTimeMillis()
        val shortCutConfig = GsonUtils.fromJsonClass(
            jsonString,
            BlueskyAppletConfig::class.java
        )
        if (shortCutConfig == null) {
            return
        }
        val items = shortCutConfig.items
        // A missing or empty item list ends the load without calling onComplete.
        if (items.isNullOrEmpty()) {
            return
        }
        if (remoteViews == null) {
            val layoutId = getItemLayoutId(shortCutConfig.items)
            remoteViews = RemoteViews(context.packageName, layoutId)
        }
        defaultSelect = shortCutConfig.defaultSelect
        val imageLoadTasks = buildImageInfos(shortCutConfig)
        // Each result is looked up by the same config value that buildImageInfos put into its
        // task.
        ImageLoader.loadImagesAsync(context, imageLoadTasks) { images ->
            setBitmapOrPlaceholder(
                remoteViews,
                R.id.viewId2131362846,
                images[shortCutConfig.backgroundImage],
                shortCutConfig.getBgColor(),
                getMarginPx(),
                getGapPx(),
                frameSizePx
            )
            setRemoteBitmap(remoteViews, R.id.widgetBorder, images[shortCutConfig.borderImage])
            items.forEachIndexed { index, applet ->
                val widthPx = DensityUtils.dpToPx(applet.widthDP)
                val heightPx = DensityUtils.dpToPx(applet.heightDP)
                getBackgroundViewIds().getOrNull(index)?.let {
                    setBitmapOrPlaceholder(
                        remoteViews,
                        it,
                        images[applet.backgroundImage],
                        applet.getBgColor(),
                        widthPx,
                        heightPx,
                        getFrameSize()
                    )
                }
                getBorderViewIds().getOrNull(index)?.let {
                    setRemoteBitmap(remoteViews, it, images[applet.borderImage])
                }
                getIconViewIds().getOrNull(index)?.let {
                    // The icon is tinted with the item's font colour before it is set, so it
                    // matches the name and province text.
                    setRemoteBitmap(remoteViews, it, tintBitmap(
                        images[applet.appletIcon],
                        applet.getFontColor()
                    ))
                }
                getNameViewIds().getOrNull(index)?.let {
                    setRemoteText(remoteViews, it, applet.appletName, applet.getFontColor())
                }
                getProvinceViewIds().getOrNull(index)?.let {
                    setRemoteText(remoteViews, it, applet.provinceName, applet.getFontColor())
                }
                // Click intents are attached only on refresh loads, so a first non-refresh load
                // leaves the item clicks unset.
                if (isRefresh) {
                    getClickViewIds().getOrNull(index)?.let {
                        setClickIntent(
                            context,
                            remoteViews!!,
                            index,
                            it,
                            applet,
                            pageIndex
                        )
                    }
                }
            }
            // Hands back the root view id, the next delay from nextRefreshDelay and the painted
            // views.
            onComplete.invoke(
                R.id.viewId2131363997,
                nextRefreshDelay(),
                remoteViews
            )
        }
    }

    /**
     * Produces two widget-level tasks and then three per item, so a config with 2 items yields 8
     * tasks. Only the background tasks carry a frame size.
     */
    private fun buildImageInfos(config: BlueskyAppletConfig): MutableList<ImageInfo> {
        val tasks = mutableListOf(
            ImageInfo(
                config.backgroundImage,
                getMarginPx(),
                getGapPx(),
                frameSizePx
            ),
            ImageInfo(config.borderImage, getMarginPx(), getGapPx())
        )
        config.items.forEach { item ->
            val widthPx = DensityUtils.dpToPx(item.widthDP)
            val heightPx = DensityUtils.dpToPx(item.heightDP)
            tasks.add(
                ImageInfo(
                    item.backgroundImage,
                    widthPx,
                    heightPx,
                    getFrameSize()
                )
            )
            tasks.add(ImageInfo(item.borderImage, widthPx, heightPx))
            tasks.add(ImageInfo(item.appletIcon, defaultSizePx, defaultSizePx))
        }
        return tasks
    }

    /**
     * Each item opens AppletActivity with the item serialised to JSON under "applet_item_data".
     */
    protected open fun setClickIntent(
        context: Context,
        remoteViews: RemoteViews,
        index: Int,
        viewId: Int,
        applet: AppletItem,
        pageIndex: Int?
    ) {
        // Without a page index no click is set. Otherwise, for example, page 2 and item 1 give
        // request code (2 shl 8) + 1 = 513, which keeps codes distinct per page while item indices
        // stay below 256.
        if (pageIndex == null) return
        val intent = Intent(context, AppletActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("applet_item_data", GsonUtils.toJsonString(applet))
        }
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The request code combines the page index (upper bits) with the item index
        remoteViews.setOnClickPendingIntent(
            viewId,
            PendingIntent.getActivity(context, (pageIndex shl 8) + index, intent, pendingIntentFlag)
        )
    }

    /**
     * Stores the headers and makes tapping item root i select i. It then applies the current
     * selection with actionClick false, so the start-up selection does not call notifySelect.
     */
    override fun onViewReady(view: View?) {
        if (view == null) return
        headerViews = findHeaderViews(view)
        findItemRoots(view).forEachIndexed { index, itemView ->
            itemView?.setOnClickListener {
                onItemSelected(index)
            }
        }
        onItemSelected(getCurrentIndex(), false)
    }

    /**
     * Does nothing while headerViews is null, so selectedIndex changes only after onViewReady. A
     * null actionClick counts as no click.
     */
    override fun onItemSelected(index: Int, actionClick: Boolean?) {
        headerViews?.let { list ->
            selectedIndex = index
            list.forEach { it?.visibility = View.GONE }
            list[index]?.visibility = View.VISIBLE
            if (actionClick == true) {
                notifySelect(index)
            }
        }
    }

    private var refreshIndex = 0
    /**
     * Successive calls return 1000, 1500, 60000 and 600000 ms, then 600000 on every later call.
     */
    private val refreshIntervals = listOf(1000L, 1500L, 60000L, 600000L)

    // Steps through the intervals and stays on the last one once reached
    private fun nextRefreshDelay(): Long {
        if (refreshIndex >= refreshIntervals.size) {
            refreshIndex = refreshIntervals.size - 1
        }
        return refreshIntervals[refreshIndex++]
    }

    /**
     * Overrides affect only the per-item backgrounds, because the whole-widget background always
     * uses frameSizePx.
     */
    open fun getFrameSize() = frameSizePx
}
