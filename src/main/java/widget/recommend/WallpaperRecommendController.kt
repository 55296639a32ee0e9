/*
 * Decides whether to offer a recommended wallpaper widget for a pop source, and starts the offer.
 * checkAndShow runs its gates in order: first-time flag, config list, pin support, no widget
 * installed, fetched detail. Only then does it hand the detail to ThemeLoader with a callback that
 * reports whether a recommended widget exists. The first-time flag is consumed by the first gate,
 * so a failure in any later gate still uses up that source's single chance.
 */
package widget.recommend

import valrovio.PopEvents
import android.content.Context
import app.image.WidgetUtils
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import com.selsator.livewallpaper.component.widget.data.WidgetPopSource
import adconfig.AdConfigManager
import app.theme.ThemeCompositeRepository
import renrodex.LocalKV
import app.widget2.ThemeLoader

class WallpaperRecommendController(private val context: Context) {
    private companion object {
        val TAG = WallpaperRecommendController::class.java.simpleName
    }

    /**
     * Last callback built by checkAndShow; null until a call passes every gate.
     * registerDismissCallback passes its current value to ThemeLoader.
     */
    private var dismissCallback: (() -> Unit)? = null

    fun registerDismissCallback() {
        ThemeLoader.setAction(dismissCallback)
    }

    suspend fun checkAndShow(widgetPopSource: WidgetPopSource): Boolean {
        // The reason messages are built but not written anywhere
        if (!shouldShowFirstTime(widgetPopSource)) {
            "$widgetPopSource should not show because it is not first time"
            return false
        }
        if (!AdConfigManager.getPopWidgets()!!.contains(widgetPopSource.configKey)) {
            "$widgetPopSource should not allow to show because of config"
            return false
        }
        if (!WidgetUtils.isPinWidgetSupported(context)) {
            "$widgetPopSource should not show because of system doesn't support"
            return false
        }
        val widgetAvailable = WidgetUtils.hasAnyWidget(context)
        if (widgetAvailable) {
            "$widgetPopSource should not show because widget has installed"
            return false
        }
        // A missing response or a null detail ends the check with false.
        val response: CompositeDetailResponse? = ThemeCompositeRepository.fetchCompositeDetail(4044).response as CompositeDetailResponse?
        val detail = response?.detail
        if (detail == null) {
            "$widgetPopSource should not show because of detail is null"
            return false
        }
        ThemeLoader.setAction(dismissCallback)
        val callback: () -> Unit = {
            if (WidgetUtils.hasRecommendWidget(context)) {
                PopEvents.reportPop(1, widgetPopSource.value, 2)
            }
        }
        dismissCallback = callback
        // Counts as shown only when CreateAppInfos yields exactly true; false or null returns
        // false and reports nothing.
        val loadWallpaperDetail = ThemeLoader.CreateAppInfos(detail, callback) == true
        if (loadWallpaperDetail) {
            PopEvents.reportPop(1, widgetPopSource.value, 1)
        }
        return loadWallpaperDetail
    }

    fun shouldShowFirstTime(widgetPopSource: WidgetPopSource): Boolean {
        // Flag keyed by the source's toString, defaulting to true: the first call returns true and
        // stores false, so every later call for that source returns false.
        val result = LocalKV.getBoolean(widgetPopSource.toString(), true)
        if (result) {
            LocalKV.putBoolean(widgetPopSource.toString(), false)
        }
        return result
    }
}
