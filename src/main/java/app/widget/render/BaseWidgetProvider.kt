/*
 * Renders home-screen widgets from a per-widget binding stored by WidgetDataManager, using
 * background work launched through ThreadUtils. The provider callbacks for update, resize and
 * delete pass their widget ids and the subclass's WidgetType to scheduleWidgetUpdate. That call
 * loads the binding, picks a renderer from WidgetRegistry and pushes the resulting RemoteViews to
 * AppWidgetManager. A widget with no binding gets a size-matched placeholder whose tap opens
 * BlueskyLoadingActivity; a rendered widget gets the same tap target with the renderer's data type
 * added. Uptime values from rendering are kept per widget id in PaperWidgetRenderManager and saved
 * when widgets are deleted.
 */
package app.widget.render

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import app.factory.AdmobNativeHelper as WidgetRegistry
import app.factory.WidgetRenderer
import app.image.LogUtil
import app.tasks.TaskManager
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.provider.WidgetType
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.widget.PaperWidgetRenderManager
import com.tool.commonlib.utils.GsonUtils

/**
 * 小部件Provider基类，按尺寸渲染已绑定数据的小部件
 */
abstract class BaseWidgetProvider(val widgetType: WidgetType) : AppWidgetProvider() {

    companion object {
        private val TAG = BaseWidgetProvider::class.java.simpleName
        private val REQUEST_CODE_WIDGET_HOLD = NotificationId.WidgetProviderHold.requestCode

        /**
         * Each widget's PendingIntent uses this base plus its appWidgetId as the request code, so
         * widget 7 gets base+7 and its intent never replaces widget 8's.
         */
        fun getRequestCodeBase(): Int = REQUEST_CODE_WIDGET_HOLD

        /**
         * A binding's "data", stored as a nested object (as the app binds a widget) or as a JSON string. A map is
         * serialized again so the renderer always gets a string; any other shape gives null.
         */
        fun bindingDataJson(dataObj: Any?): String? =
            (dataObj as? Map<*, *>)?.let { GsonUtils.toJsonString(it) } ?: dataObj as? String

        // Size ↔ WidgetType mapping
        private fun String.widgetTypeFromSize() = when (this) {
            "small" -> WidgetType.LITTE
            "medium" -> WidgetType.MEDIUM
            "large" -> WidgetType.LARGE
            else -> WidgetType.LITTE
        }

        /**
         * Reverses widgetTypeFromSize for every WidgetType, so "medium" maps to MEDIUM and back.
         * An unknown size string such as "tiny" comes back as "small", because the forward mapping
         * falls back to LITTE.
         */
        private fun WidgetType.sizeName() = when (this) {
            WidgetType.LITTE -> "small"
            WidgetType.MEDIUM -> "medium"
            WidgetType.LARGE -> "large"
        }

        /**
         * Returns at once; the load and render run later, off the caller's thread. The application
         * context is captured so the background job holds no receiver-scoped context. forceRefresh
         * reaches the renderer as isAutoRender.
         */
        fun scheduleWidgetUpdate(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            widgetSize: WidgetType? = null,
            forceRefresh: Boolean? = false
        ) {
            val appContext = context.applicationContext
            ThreadUtils.launchInBackground {
                updateAppWidgetImpl(appContext, appWidgetManager, appWidgetId, widgetSize, forceRefresh)
            }
        }

        /**
         * A null widgetSize is sent as "small". The data-type extra is added only when a renderer
         * is given, so the placeholder's intent carries just the id, the size and the widget-edit
         * command.
         */
        private fun buildLoadingIntent(
            context: Context,
            appWidgetId: Int,
            widgetSize: WidgetType?,
            renderer: WidgetRenderer? = null
        ): PendingIntent {
            val intent = Intent(context, BlueskyLoadingActivity::class.java)
            intent.putExtra("com.wallpaper.extra_pending_app_widget_id", appWidgetId)
            val sizeString = widgetSize?.sizeName() ?: "small"
            intent.putExtra("com.wallpaper.extra_pending_app_widget_size", sizeString)
            renderer?.let {
                intent.putExtra("com.wallpaper.extra_pending_app_widget_data", it.getDataType())
            }
            intent.putExtra("extra_from_ex", Cmd.FromEx.Widget.value)
            intent.putExtra("extra_action", Cmd.Action.OpenWidgetEdit)

            // Below API 23 only FLAG_CANCEL_CURRENT is used. Either way, an earlier intent with
            // the same request code is cancelled and replaced, so the extras stay current.
            val flags = if (Build.VERSION.SDK_INT >= 23)
                PendingIntent.FLAG_CANCEL_CURRENT or 67108864  // FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_CANCEL_CURRENT

            return PendingIntent.getActivity(context, getRequestCodeBase() + appWidgetId, intent, flags)
        }

        /**
         * With a null size nothing is drawn, and the widget keeps whatever it showed before.
         * Otherwise the whole root view becomes the tap target.
         */
        private fun showFallbackView(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            widgetSize: WidgetType?
        ) {
            widgetSize ?: return
            val rv = RemoteViews(context.packageName, layoutIdFor(widgetSize))
            rv.setOnClickPendingIntent(R.id.widget_root, buildLoadingIntent(context, appWidgetId, widgetSize))
            appWidgetManager.updateAppWidget(appWidgetId, rv)
        }

        /**
         * Null and LITTE both pick the small placeholder.
         */
        private fun layoutIdFor(size: WidgetType?): Int = when (size) {
            WidgetType.MEDIUM -> R.layout.widget_placeholder_medium
            WidgetType.LARGE -> R.layout.widget_placeholder_large
            else -> R.layout.widget_placeholder_small
        }

        /**
         * The binding is looked up under the widget id as a string. An explicit widgetSize wins
         * over the stored "size", so a LARGE provider draws large even if the binding says
         * "small"; with widgetSize null and "medium" stored, size is MEDIUM. A missing size, type
         * or data, or an unknown renderer, returns without drawing, leaving the previous content
         * in place. Only a missing binding shows the placeholder.
         */
        private fun updateAppWidgetImpl(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            widgetSize: WidgetType?,
            forceRefresh: Boolean?
        ) {
            LogUtil.log("updateAppWidget appWidgetId=$appWidgetId type=$widgetSize")
            val bindJson = WidgetDataManager.loadData("$appWidgetId")
            if (bindJson == null) {
                showFallbackView(context, appWidgetManager, appWidgetId, widgetSize)
                return
            }
            LogUtil.log("updateAppWidget appWidgetId=$appWidgetId type=$widgetSize getBind:json=$bindJson")
            val bindMap = GsonUtils.toMap(bindJson) ?: return
            val size = widgetSize ?: (bindMap["size"] as String?)?.widgetTypeFromSize() ?: return
            val dataType = bindMap["type"] as String? ?: return
            // Any other shape of "data" ends the update with nothing drawn.
            val dataJson = bindingDataJson(bindMap["data"] ?: return) ?: return

            val renderer = WidgetRegistry.createWidget(
                context, size, dataType, "$appWidgetId"
            ) ?: return

            // isWidgetRemote is true only when this runs in the process whose suffix is "master".
            val renderData = WidgetRenderData(
                jsonString = dataJson,
                isWidgetRemote = AppUtils.getProcessSuffix(context) == "master",
                appWidgetId = appWidgetId,
                type = size,
                isAutoRender = forceRefresh
            )

            // Rendering runs through launchInBackground, and the finished views are handed back through
            // it again before updateAppWidget. A viewId of 0 means no click target is attached, and
            // uptime is stored only when positive.
            ThreadUtils.launchInBackground {
                // When views is null the widget is left untouched, but a positive uptime is still
                // stored.
                renderer.renderWidget(renderData) { viewId, uptime, views ->
                    if (views != null) {
                        if (viewId != 0) {
                            views.setOnClickPendingIntent(viewId,
                                buildLoadingIntent(context, appWidgetId, size, renderer))
                        }
                        ThreadUtils.launchInBackground {
                            appWidgetManager.updateAppWidget(appWidgetId, views)
                        }
                    }
                    if (uptime > 0) {
                        PaperWidgetRenderManager.setUptime("$appWidgetId", uptime)
                    }
                }
            }
        }
    }

    /**
     * A null array removes nothing, yet the uptime list is still saved. Each id's stored binding
     * is passed to migrateSnapshot under its string key.
     */
    fun removeBindings(context: Context?, appWidgetIds: IntArray?) {
        val ids = appWidgetIds ?: IntArray(0)
        ids.forEach { appWidgetId ->
            WidgetDataManager.migrateSnapshot("$appWidgetId")
        }
        PaperWidgetRenderManager.instance.saveUptimeList()
    }

    /**
     * A resize re-renders with this provider's own type as the size, then wakes the task manager.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetId: Int, newOptions: Bundle?
    ) {
        LogUtil.log("$TAG onAppWidgetOptionsChanged appWidgetId: $appWidgetId type: $widgetType")
        scheduleWidgetUpdate(context, appWidgetManager, appWidgetId, widgetType)
        TaskManager.getInstance(context).wakeUp("widget_provider")
    }

    /**
     * With a null context the bindings are still removed, but no wake-up is sent.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        LogUtil.log("$TAG onDeleted appWidgetIds: $appWidgetIds type: $widgetType")
        removeBindings(context, appWidgetIds)
        context?.let { TaskManager.getInstance(it).wakeUp("widget_provider") }
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        LogUtil.log("$TAG onDisabled")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        LogUtil.log("$TAG onEnabled")
    }

    /**
     * Renders every listed id, then wakes the task manager under the same "widget_provider" tag
     * used for resize and delete.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        LogUtil.log("$TAG onUpdate appWidgetIds: $appWidgetIds type: $widgetType")
        renderWidgets(context, appWidgetManager, appWidgetIds)
        TaskManager.getInstance(context).wakeUp("widget_provider")
    }

    /**
     * restartRender is called once before any widget is scheduled. Each id then gets its own
     * background job, so widgets may finish in any order.
     */
    fun renderWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        PaperWidgetRenderManager.restartRender()
        (appWidgetIds ?: IntArray(0)).forEach { appWidgetId ->
            scheduleWidgetUpdate(context, appWidgetManager, appWidgetId, widgetType)
        }
    }
}
