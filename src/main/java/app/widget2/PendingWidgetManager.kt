/*
 * Saves a widget config under a local id and asks the launcher to pin a widget. Once placed, the
 * config, its snapshot and a local-to-real id binding are copied onto the real appWidgetId.
 * pendingLocalId and pendingCallback are shared state: pinWidgetAsync sets them and a finished
 * bind clears them, so only the latest pin request is remembered. Binding comes from
 * onWidgetCreated or, when that broadcast never arrived, from handlePendingIntent on a tap. Every
 * change ends in update, which refreshes only non-negative ids.
 */
package app.widget2

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import app.image.WidgetUtils
import app.widget.render.BaseWidgetProvider
import app.widget.store.WidgetBindingStore
import app.widget.store.WidgetDataManager
import app.widget.store.WidgetSnapshotStore
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.utils.AppUtils
import com.tool.commonlib.utils.GsonUtils
import java.io.File

/**
 * Widgets on their way to the home screen: a config is saved under a temporary (negative) local
 * id, pinned through requestPinAppWidget, and bound to the real appWidgetId when the launcher's
 * callback ([WidgetCreateReceiver]) or a tap on the unbound placeholder arrives.
 */
object PendingWidgetManager {
    /**
     * Intent extra holding the system id of a tapped widget. handlePendingIntent removes it once
     * read, so the same intent is not handled twice.
     */
    private const val EXTRA_PENDING_ID = "com.wallpaper.extra_pending_app_widget_id"
    /**
     * Prefix of the binding key; e.g. local id "-3" is bound under "real_widget_id_-3".
     */
    private const val KEY_REAL_ID = "real_widget_id_"

    /** Local id of the last pin request that no widget has been bound to yet. */
    private var pendingLocalId: String? = null
    /**
     * Runs once after a bind from onWidgetCreated and is then cleared. A new pin request replaces
     * it.
     */
    private var pendingCallback: (() -> Unit)? = null

    /** Drops the callback of an earlier add if it is still waiting. */
    fun clearPendingCallback(action: () -> Unit) {
        // Compared by identity, so an older caller never drops a newer request's callback.
        if (pendingCallback === action) pendingCallback = null
    }

    fun saveConfigAndGetId(config: BlueskyWidgetLocalConfig): String =
        WidgetDataManager.saveWidgetJson(config.toJson()) ?: ""

    suspend fun createAndPinWidget(wp: BlueskyDetail, callback: () -> Unit): Any? {
        val config = wp.toLocalConfig()
        config.local_widget_id = saveConfigAndGetId(config)
        return pinWidgetAsync(config, callback)
    }

    fun requestPinWidget(config: BlueskyWidgetLocalConfig, callback: (() -> Unit)?): Boolean {
        // A local id starting with "-" is already saved as temporary and is reused. A null or any
        // other id gets a fresh save.
        if (config.local_widget_id?.startsWith("-") != true) {
            config.local_widget_id = saveConfigAndGetId(config)
        }
        return pinWidgetAsync(config, callback)
    }

    fun pinWidgetAsync(config: BlueskyWidgetLocalConfig, callback: (() -> Unit)?): Boolean {
        val localId = config.local_widget_id ?: return false
        // Overwrites any earlier pending pin, so only the latest request can be bound by a tap.
        pendingLocalId = localId
        pendingCallback = callback
        val ok = WidgetUtils.requestPinWidget(
            AppUtils.getContext(), config.size, localId, true,
            config.cloud_id, config.name, config.preview_img, config.serviceType == 0
        )
        // A failed request drops the callback, while pendingLocalId stays as set above.
        if (!ok) pendingCallback = null
        return ok
    }

    /** The callback of requestPinAppWidget: binds the pinned config to the new widget. */
    fun onWidgetCreated(context: Context, intent: Intent) {
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Both extras are required; the temp id names the saved config to copy.
        val localId = intent.getStringExtra("temp_widget_id") ?: return
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
        // The callback runs after bindWidget, even when no config was found for the local id.
        bindWidget(context, localId, appWidgetId, intent.getBooleanExtra("is_delete_temp_widget", false))
        val callback = pendingCallback
        pendingCallback = null
        callback?.invoke()
    }

    private fun bindWidget(context: Context, localId: String, appWidgetId: Int, deleteTemp: Boolean) {
        // Nothing is bound when the local id has no saved config.
        val json = WidgetDataManager.loadData(localId) ?: return
        // Data and snapshot are copied under the real id before the temp entry may be deleted, so
        // deleting never loses them.
        WidgetDataManager.saveData("$appWidgetId", json)
        WidgetSnapshotStore.getSnapshot(localId)?.let { WidgetSnapshotStore.saveSnapshot("$appWidgetId", it) }
        WidgetBindingStore.save(KEY_REAL_ID + localId, "$appWidgetId")
        if (deleteTemp) WidgetDataManager.deleteData(localId)
        // Clears the pending id only when this bind was for it, so a newer pending pin stays
        // intact.
        if (pendingLocalId == localId) pendingLocalId = null
        update(context, "$appWidgetId")
    }

    /** The system widget id that a temporary local id was bound to, or null. */
    fun getRealWidgetId(localId: String?): String? = localId?.let { WidgetBindingStore.load(KEY_REAL_ID + it) }

    fun updateWidget(config: BlueskyWidgetLocalConfig) {
        val id = config.local_widget_id ?: return
        // Saved under the config's own id. A negative temporary id is saved, but update skips the
        // refresh.
        WidgetDataManager.saveData(id, config.toJson())
        update(AppUtils.getContext(), id)
    }

    /** A widget removed from "my widgets": its binding goes and it shows the placeholder again. */
    fun refreshWidget(localId: String, config: BlueskyWidgetLocalConfig) {
        WidgetDataManager.deleteData(localId)
        WidgetSnapshotStore.deleteSnapshot(localId)
        update(AppUtils.getContext(), config.local_widget_id ?: localId)
    }

    fun getSnapshotDir(): File? =
        File(AppUtils.getContext().filesDir, "widget_snapshot").takeIf { it.isDirectory || it.mkdirs() }

    /**
     * A tap on a widget (placeholder or bound) reaches the app with the widget id. An unbound
     * widget takes the config of the pin that is still waiting. Returns true when it was handled.
     */
    fun handlePendingIntent(
        activity: Activity,
        intent: Intent?,
        open: ((String, Map<String, Any>) -> Unit)? = null
    ): Boolean {
        // A null intent and a missing extra both end as false.
        val appWidgetId = intent?.getIntExtra(EXTRA_PENDING_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: return false
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return false
        intent.removeExtra(EXTRA_PENDING_ID)
        val id = "$appWidgetId"
        // No data under the real id means this widget was never bound. The pending pin, if any, is
        // bound to it and its temp entry deleted.
        if (WidgetDataManager.loadData(id) == null) {
            pendingLocalId?.let { bindWidget(activity, it, appWidgetId, true) }
        }
        // Still no data (no pending pin, or the pin had no config) returns false.
        val json = WidgetDataManager.loadData(id) ?: return false
        open?.invoke(id, GsonUtils.toMap(json))
        return true
    }

    private fun update(context: Context, id: String) {
        // Negative or non-numeric ids are temporary and have no widget to refresh; e.g. "-2"
        // returns early and "57" updates widget 57.
        val appWidgetId = id.toIntOrNull()?.takeIf { it >= 0 } ?: return
        BaseWidgetProvider.scheduleWidgetUpdate(context, AppWidgetManager.getInstance(context), appWidgetId, null, true)
    }
}
