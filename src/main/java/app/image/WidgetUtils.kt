/*
 * Decides which of the four home-screen widget providers a request maps to, asks the launcher to
 * pin one, and reports which providers already have placed instances. Pin support is worked out
 * once, from the API level, the launcher's own flag and a brand block list. The result is then
 * held in pinSupportCache for the rest of the process. requestPinWidget carries the content
 * details in a broadcast PendingIntent that the system sends once the widget is pinned.
 */
package app.image

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import com.selsator.livewallpaper.provider.BlueskyWidgetBigProvider
import com.selsator.livewallpaper.provider.BlueskyWidgetMiddleProvider
import com.selsator.livewallpaper.provider.WidgetRecommendProvider
import com.selsator.livewallpaper.utils.SystemInfo
import com.tool.commonlib.utils.GsonUtils
import renrodex.LocalKV
import java.util.Locale

object WidgetUtils {
    /**
     * 检测设备是否支持桌面 Widget 功能
     */
    fun isPinWidgetSupported(context: Context): Boolean {
        // The first call fixes the answer; later calls return the cached value even if a different
        // context is passed.
        if (pinSupportCache == null) {
            pinSupportCache = checkPinSupport(context)
        }
        return pinSupportCache!!
    }

    /**
     * 根据位置获取 provider 类
     */
    fun getProviderClass(position: Int, sourceType: Int? = null): Class<*> {
        // Positions 1 to 3 map to small, medium and large, and any other position falls through to
        // the small provider. A sourceType of 4044 overrides the size entirely.
        return when (position) {
            1 -> resolveProvider("small", sourceType)
            2 -> resolveProvider("medium", sourceType)
            3 -> resolveProvider("large",sourceType)
            else -> resolveProvider("",sourceType)
        }
    }

    /**
     * 获取已安装的 Widget ID 列表（仅当前类型）
     */
    fun getWidgetIds(context: Context, position: Int): MutableList<Int> {
        val widgetIds = mutableListOf<Int>()

        try {
            // No sourceType is passed, so this only ever queries the three size providers and
            // never the recommend one. Any failure yields an empty list rather than an exception.
            val provider = getProviderClass(position)
            AppWidgetManager.getInstance(context)
                .getAppWidgetIds(android.content.ComponentName(context, provider))
                ?.forEach { widgetIds.add(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return widgetIds
    }

    /**
     * 检查所有类型的 Widget 是否已安装
     */
    fun hasAnyWidget(context: Context): Boolean {
        try {
            // Providers are checked in a fixed order and the first with at least one placed
            // instance returns true. A thrown exception is logged and reported as false.
            val manager = AppWidgetManager.getInstance(context)!!

            val smallComponent = android.content.ComponentName(context, BlueskySmallWidgetProvider::class.java)
            if (manager.getAppWidgetIds(smallComponent)?.isNotEmpty() == true) return true

            val mediumComponent = android.content.ComponentName(context, BlueskyWidgetMiddleProvider::class.java)
            if (manager.getAppWidgetIds(mediumComponent)?.isNotEmpty() == true) return true

            val bigComponent = android.content.ComponentName(context, BlueskyWidgetBigProvider::class.java)
            if (manager.getAppWidgetIds(bigComponent)?.isNotEmpty() == true) return true

            val recommendComponent = android.content.ComponentName(context, WidgetRecommendProvider::class.java)
            if (manager.getAppWidgetIds(recommendComponent)?.isNotEmpty() == true) return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // ==================== pin / configure ====================

    /**
     * 对 Widget 添加到桌面
     */
    fun requestPinWidget(
        context: Context,
        widgetSize: String,
        widgetId: String,
        isDeleteTempWidget: Boolean,
        contentId: Int,
        contentName: String,
        imgUrl: String,
        isFree: Boolean
    ): Boolean {
        // requestPinAppWidget only exists from API 26, so older devices report failure without
        // trying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // contentId is passed as sourceType, so content 4044 is pinned as the recommend widget
        // whatever widgetSize says.
        val provider = resolveProvider(widgetSize, contentId)
        val provider2 = android.content.ComponentName(context, provider)

        // setPackage limits delivery of the callback to this app. The extras tie the new widget to
        // its content and say whether the temporary widget named by temp_widget_id should be
        // removed.
        val callbackIntent = Intent().apply {
            action = "com.selsator.livewallpaper.action_create_widget"
            setPackage(context.packageName)
            // 被删除的临时插屏ID
            putExtra("temp_widget_id", widgetId)
            // 是否需要删除插屏
            putExtra("is_delete_temp_widget", isDeleteTempWidget)
            // 内容Id
            putExtra("bluesky_content_id", contentId)
            // 名称
            putExtra("bluesky_content_name", contentName)
            // 网络链接
            putExtra("img_url", imgUrl)
            // 是否免费
            putExtra("is_free", isFree)
        }
        var success = false
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT means a newer request replaces the extras of
            // an earlier pending one instead of creating a second PendingIntent. The result is
            // false when the launcher declines, and any throwable also leaves it false.
            success = appWidgetManager.requestPinAppWidget(
                provider2,
                null,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    callbackIntent,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return success
    }

    /**
     * Null until isPinWidgetSupported first runs; nothing here resets it.
     */
    private var pinSupportCache: Boolean? = null

    private fun checkPinSupport(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val appWidgetManager = AppWidgetManager.getInstance(context)
        var isRequestPinAppWidgetSupported = false
        try {
            // If reading the flag throws, pinning is treated as unsupported.
            isRequestPinAppWidgetSupported = appWidgetManager.isRequestPinAppWidgetSupported
        } catch (t: Throwable) {
            t.printStackTrace()
            return false
        }
        if (!isRequestPinAppWidgetSupported) return false
        // Even when the launcher reports support, brands on the block list are reported as
        // unsupported.
        return !isRestrictedVendor()
    }

    fun setNeedConfigure(needConfigure: Boolean) {
        "updateNeedConfigure: $needConfigure"
        LocalKV.putBoolean("is_need_configure", needConfigure)
    }

    private fun isRestrictedVendor(): Boolean {
        // The JSON maps a lowercase brand to a list of model patterns; if it fails to parse, no
        // brand is restricted.
        val vendors = GsonUtils.toMapAny(
            "{\"xiaomi\":[\"*\"],\"vivo\":[\"*\"],\"meizu\":[\"*\"],\"lenovo\":[\"*\"],\"redmi\":[\"*\"]}"
        ) ?: return false
        // Locale.ROOT keeps lowercasing independent of the device language, so brand and model
        // compare reliably against the keys.
        val brand = SystemInfo.getBrand().lowercase(Locale.ROOT)
        val model = SystemInfo.getModel().lowercase(Locale.ROOT)
        // Brands absent from the map are never restricted.
        val vendorConfig = vendors[brand] ?: return false
        // An entry of "*" blocks every model of that brand. Otherwise the entry must contain the
        // lowercase model, e.g. entry "abc-x" matches model "abc".
        @Suppress("UNCHECKED_CAST")
        return (vendorConfig as List<String>).any { entry -> entry == "*" || entry.contains(model) }
    }

    private fun resolveProvider(size: String, sourceType: Int?): Class<*> {
        // 4044 takes precedence over size. Unknown sizes, including the empty string from
        // getProviderClass, fall back to the small provider.
        return if (sourceType == 4044) {
            WidgetRecommendProvider::class.java
        } else when (size) {
            "small" -> BlueskySmallWidgetProvider::class.java
            "medium" -> BlueskyWidgetMiddleProvider::class.java
            "large" -> BlueskyWidgetBigProvider::class.java
            else -> BlueskySmallWidgetProvider::class.java
        }
    }

    /**
     * 检查桌面推荐 Widget 是否已安装
     */
    fun hasRecommendWidget(context: Context): Boolean {
        return try {
            val ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, WidgetRecommendProvider::class.java))
            // A null array from the manager counts as no widgets.
            ids?.isNotEmpty() == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
