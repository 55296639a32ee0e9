/*
 * Turns a widget's JSON string into RemoteViews and always delivers the result on the main thread,
 * and gives subclasses null-tolerant helpers for filling views, tinting bitmaps and wiring click
 * intents. Each renderWidget call first overwrites enabled, needsRefresh and pageIndex from the
 * WidgetRenderData. It then hands the JSON to loadWidgetDataByType or loadWidgetData, depending on
 * useAsyncRender, and wraps the callback so it runs on the main thread. renderJsonInto and
 * renderJsonSimple go through renderWidget and apply the resulting RemoteViews into a caller's
 * ViewGroup. Selection and refresh callbacks are stored here and fire only when callers invoke
 * notifySelect or invokeRefreshCallback.
 */
package app.factory

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import app.icons.AppIconLoader
import app.widget.render.WidgetRenderData

import com.selsator.livewallpaper.provider.WidgetType
import com.selsator.livewallpaper.utils.BitmapUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.widget.widgets.dashboard.view.IncompleteProgressBar

/**
 * Widget 渲染器的抽象基类。
 * 子类覆写 loadWidgetData 方法来加载数据。
 */
abstract class WidgetRenderer(val context: Context, val tag: String) {
    /**
     * Invoked only through notifySelect; while null, selections are silently dropped.
     */
    var onSelect: ((pageIndex: Int) -> Unit)? = null
    /**
     * Overwritten by each renderWidget call with the render data's appWidgetId, or 0 when that is
     * null.
     */
    var pageIndex : Int = 0
        private set
    /**
     * Copies isWidgetRemote from the most recent renderWidget call.
     */
    var enabled : Boolean = true
        private set
    /**
     * Set from isAutoRender on each render, with false when it is null.
     */
    var needsRefresh : Boolean = false
        private set
    /**
     * Holds the callback stored by setOnRefreshCallback; invokeRefreshCallback reports whether one
     * was present.
     */
    private var refreshCallback : (() -> Unit)? = null

    /**
     * A null view is ignored; otherwise uniform auto-sizing is switched on with the default size
     * range.
     */
    open fun setAutoSizeText(textView: TextView?) {
        textView?.let { tv ->
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                tv,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
            )
        }
    }


    open fun getLayoutId13(): Int = 0

    // --- 子类可覆写的方法 ---
    open fun useAsyncRender(): Boolean = false

    /**
     * Synchronous path, used when useAsyncRender returns false. The default does nothing, so a
     * subclass that doesn't override it and call onComplete leaves the caller's callback never
     * run.
     */
    open fun loadWidgetData(jsonString: String, onComplete: (pageIndex: Int, time: Long, remoteViews: RemoteViews) -> Unit) {}

    /**
     * Asynchronous path, which also receives the remote flag, appWidgetId and type. It may report
     * a null RemoteViews, which the apply helpers turn into a null View.
     */
    open fun loadWidgetDataByType(
        jsonString: String,
        isWidgetRemote: Boolean,
        pageIndex: Int?,
        widgetType: WidgetType?,
        onComplete: (pageIndex: Int, time: Long, remoteViews: RemoteViews?) -> Unit
    ) {
    }

    open fun getDataType(): String = ""

    /**
     * 更新 ImageView 的 Bitmap。
     */
    open fun setPreviewBitmap(view: ImageView?, bitmap: Bitmap?) {
        view?.setImageBitmap(bitmap)
    }

    /**
     * 更新 ImageView 的 Bitmap。
     */
    open fun setIconBitmap(view: ImageView?, bitmap: Bitmap?) {
        view?.setImageBitmap(bitmap)
    }

    /**
     * 更新 ImageView 的 Bitmap；bitmap 为空时改用圆角纯色背景
     */
    open fun setRoundedBitmap(view: ImageView?, bitmap: Bitmap?, edgBgColor: Int, edgeRadius: Int) {
        // With a bitmap the background is cleared to null; without one the image is cleared and a
        // new rounded solid-colour drawable becomes the background, so neither state leaves the
        // other's leftovers behind.
        val tv = view ?: return

        // 创建圆角矩形Drawable
        var roundedDrawable: PaintDrawable? = null
        if (bitmap != null) {
            tv.setImageBitmap(bitmap);
        } else {
            tv.setImageBitmap(null);
            roundedDrawable = PaintDrawable(edgBgColor).apply {
                setCornerRadius(edgeRadius.toFloat())
            }
        }

        // 设置背景
        tv.background = roundedDrawable
    }

    open fun setProgressValue(view: ProgressBar?, value: Int) {
        view?.progress = value;
    }

    open fun setIncompleteProgress(view: IncompleteProgressBar?, value: Int) {
        // IncompleteProgressBar takes its progress as a Float, so the Int value is widened.
        view?.setProgress(value.toFloat());
    }

    /**
     * 更新文字样式 (内容, 颜色, 字体, 可见性)
     */
    open fun applyTextStyle(textView: TextView?, text: String? = null, color: Int? = null, typeface: Typeface? = null, visibility: Int? = null) {
        // Only non-null arguments are applied; passing null for a property leaves that property
        // unchanged, so this cannot reset anything to a default.
        textView?.let { tv ->
            text?.let { tv.text = it }
            color?.let { tv.setTextColor(it) }
            typeface?.let { tv.typeface = it }
            visibility?.let { tv.visibility = it }
        }
    }

    /** [applyTextStyle] on the receiver, the form several renderers call. */
    @JvmName("applyTextStyleOn")
    fun TextView.applyTextStyle(text: String? = null, color: Int? = null, typeface: Typeface? = null, visibility: Int? = null) = applyTextStyle(this, text, color, typeface, visibility)

    /**
     * 图片着色
     */
    open fun setImageTint(imageView: ImageView?, tintColor: Int?) {
        // A null tint leaves any existing colour filter in place rather than clearing it.
        imageView?.let { iv ->
            if (tintColor != null) {
                iv.setColorFilter(tintColor)
            }
        }
    }

    open fun setImageResourceWithTint(imageView: ImageView?, resId: Int, tintColor: Int? = null) {
        imageView?.let {
            it.setImageResource(resId)
            if (tintColor != null) {
                it.setColorFilter(tintColor)
            }
        }
    }

    /**
     * 设置图片，bitmap 为空时生成圆角纯色占位图
     */
    open fun setBitmapOrPlaceholder(
        views: RemoteViews?,
        viewId: Int,
        bitmap: Bitmap?,
        placeholderColor: Int,
        width: Int,
        height: Int,
        radius: Int,
    ) {
        views?.let {
            // Without a bitmap, a width-by-height placeholder is drawn from a PaintDrawable with
            // the given corner radius; for example 100, 100 and 12 gives a 100x100 square with
            // 12px corners.
            val finalBitmap = bitmap ?: run {
                val paintDrawable = PaintDrawable(placeholderColor).apply {
                    setCornerRadius(radius.toFloat())
                }
                BitmapUtils.drawableToBitmap(paintDrawable, width, height)
            }
            it.setImageViewBitmap(viewId, finalBitmap)
        }
    }

    /**
     * 便捷设置 RemoteViews 中 TextView 样式的方法
     */
    open fun setRemoteText(views: RemoteViews?, viewId: Int, text: String? = null, color: Int? = null, sizeSp: Float? = null) {
        // Each null argument skips that setter, and sizeSp is read in scaled-pixel units.
        views?.let {
            if (text != null) views.setTextViewText(viewId, text)
            if (color != null) views.setTextColor(viewId, color)
            if (sizeSp != null) views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, sizeSp)
        }
    }

    open fun onViewReady(view: View?) {}

    /**
     * 渲染JSON到指定的 ViewGroup 容器中，并通过回调返回 View 实例
     * @param jsonString Widget 的完整 JSON 数据
     * @param viewContainer 父容器
     * @param onComplete 渲染完成后的回调，返回生成的 View（若失败则为 null）
     */
    fun renderJsonInto(jsonString: String, viewContainer: ViewGroup, onComplete: (View?) -> Unit) {
        // Apart from the callback, this differs from renderJsonSimple only in calling onViewReady
        // before onComplete, so subclasses can adjust the inflated view first.
        val renderData = WidgetRenderData(jsonString, false)

        // 复用核心渲染逻辑
        renderWidget(renderData) { _, _, remoteViews ->
            // Apply 到指定的 viewContainer
            val view = remoteViews?.apply(context.applicationContext, viewContainer)
            onViewReady(view)
            onComplete(view)
        }
    }

    /**
     * 简洁版接口：渲染 JSON 到指定容器，仅关注生成的 View
     *
     * @param jsonString Widget 的完整 JSON 数据
     * @param viewContainer 用于渲染并容纳生成组件的 ViewGroup
     * @param onComplete 渲染完成后的回调，返回生成的具体 View（失败则为 null）
     */
    fun renderJsonSimple(jsonString: String, viewContainer: ViewGroup, onComplete: (View?) -> Unit) {
        // Same flow as renderJsonInto, but onViewReady is never called.
        val renderData = WidgetRenderData(jsonString, false)
        renderWidget(renderData) { _, _, remoteViews ->
            val view = remoteViews?.apply(context.applicationContext, viewContainer)
            onComplete(view)
        }
    }

    // --- 公開介面方法 ---

    open fun renderWidget(
        widgetRenderData: WidgetRenderData,
        onComplete: (pageIndex: Int, time: Long, remoteViews: RemoteViews?) -> Unit,
    ) {
        // These fields are written before loading starts, so subclass load methods already see the
        // values for this render.
        this.enabled = widgetRenderData.isWidgetRemote
        this.needsRefresh = widgetRenderData.isAutoRender ?: false
        this.pageIndex = widgetRenderData.appWidgetId ?: 0

        // Exactly one loader runs per call, and in both branches the result is routed through
        // runOnMainThread.
        if (useAsyncRender()) {
            loadWidgetDataByType(
                widgetRenderData.jsonString,
                widgetRenderData.isWidgetRemote,
                widgetRenderData.appWidgetId,
                widgetRenderData.type
            ) { pageIndex, time, remoteViews ->
                // 确保在主线程返回结果
                runOnMainThread(onComplete, pageIndex, time, remoteViews)
            }
        } else {
            loadWidgetData(widgetRenderData.jsonString) { pageIndex, time, remoteViews ->
                // 确保在主线程返回结果
                runOnMainThread(onComplete, pageIndex, time, remoteViews)
            }
        }
    }

    // 构建启动指定应用主界面的 PendingIntent
    open fun buildPendingIntent(
        context: Context,
        appPkgName: String,
        pageIndex: Int?,
        requestRadix: Int
    ): PendingIntent? {
        // Returns null, so no click handler is set, when there is no page index or findAppInfo
        // finds no app for the package.
        if (pageIndex == null) return null
        // 使用 findAppInfo 查找应用（包含主 Activity）
        val appInfo = AppIconLoader().findAppInfo(context, appPkgName) ?: return null

        // 构造一个显示应用主界面的意图
        val clickIntent = Intent().apply {
            // NEW_TASK用于在新任务中启动
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            setClassName(
                appInfo.pkgName,
                appInfo.className
            )
        }

        // FLAG_IMMUTABLE is added only from API 23, where it exists; older versions get
        // FLAG_UPDATE_CURRENT alone.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The request code is pageIndex × 256 + requestRadix. For example, page 3 with radix 2
        // gives 770. Codes stay distinct per page only while requestRadix is within 0..255; page 0
        // with radix 256 equals page 1 with radix 0, and FLAG_UPDATE_CURRENT then updates the same
        // PendingIntent.
        return PendingIntent.getActivity(context, (pageIndex shl 8) + requestRadix, clickIntent, flag)
    }

    open fun setClickIntent(
        context: Context,
        remoteViews: RemoteViews,
        viewId: Int,
        requestRadix: Int,
        appPkgName: String,
        pageIndex: Int?
    ) {
        val pendingIntent = buildPendingIntent(context, appPkgName, pageIndex, requestRadix)
        // When no PendingIntent could be built, the view's existing click behaviour is left
        // untouched.
        pendingIntent?.let { it ->
            remoteViews.setOnClickPendingIntent(viewId, it)
        }
    }

    // 更新 RemoteViews 中 ImageView 的 Bitmap
    open fun setRemoteBitmap(views: RemoteViews?, viewId: Int, bitmap: Bitmap?) {
        views?.setImageViewBitmap(viewId, bitmap)
    }

    // 将位图的非透明像素着色为指定颜色
    open fun tintBitmap(bitmap: Bitmap?, colorHex: Int): Bitmap? {
        // A null input gives null; otherwise a new bitmap of the same size and config is returned,
        // and the source bitmap is not modified.
        if (bitmap == null) return null

        val width = bitmap.width
        val height = bitmap.height
        // 创建一个新的位图来保存着色结果
        val targetBitmap = Bitmap.createBitmap(width, height, bitmap.config)

        // The paint's SRC_IN filter keeps each pixel's alpha but replaces its colour, so a
        // semi-transparent edge stays semi-transparent in the tint colour.
        val canvas = Canvas(targetBitmap)
        val paint = Paint()

        // 设置着色色彩过滤器，使用 SRC_IN 模式，
        // 这会用给定的颜色替换掉位图上所有非透明的像素
        paint.colorFilter = PorterDuffColorFilter(colorHex, PorterDuff.Mode.SRC_IN)

        // 将原始位图绘制到新的位图上，并应用着色
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        return targetBitmap
    }

    /**
     * Captures the callback and its three arguments as a no-argument function, so the call can be
     * posted to another thread.
     */
    private class RenderTask(
        private val function: (pageIndex: Int, time: Long, remoteViews: RemoteViews?) -> Unit,
        private val pageIndex: Int,
        private val time: Long,
        private val remoteViews: RemoteViews?,
    ) :
        () -> Unit {
        override fun invoke() {
            function.invoke(pageIndex, time, remoteViews)
        }
    }

    private fun runOnMainThread(
        function: (pageIndex: Int, time: Long, remoteViews: RemoteViews?) -> Unit,
        pageIndex: Int,
        time: Long,
        remoteViews: RemoteViews?,
    ) {
        // Compares thread identity: on the main thread the callback runs synchronously before this
        // returns; on any other thread it is posted and runs later.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            // 手动POST回主线程执行回调
            ThreadUtils.runOnMainThread(RenderTask(function, pageIndex, time, remoteViews))
        } else {
            // 在主线程执行回调
            function.invoke(pageIndex, time, remoteViews)
        }
    }

    /**
     * A no-op when onSelect is null.
     */
    fun notifySelect(pageIndex: Int) {
        this.onSelect?.invoke(pageIndex)
    }

    /**
     * Default hook does nothing; isSelected is nullable and defaults to true.
     */
    open fun onItemSelected(pageIndex: Int, isSelected: Boolean? = true) {}

    fun setOnRefreshCallback(callback: (() -> Unit)?) {
        refreshCallback = callback
    }

    // 触发刷新回调，未设置回调时返回 false
    fun invokeRefreshCallback(): Boolean {
        // Returns false without side effects when no callback is set; otherwise runs it and
        // returns true.
        val callback = refreshCallback ?: return false
        callback.invoke()
        return true
    }
}
