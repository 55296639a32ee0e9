/*
 * Groups suspend helpers that move theme data into widget and shortcut operations.
 * SaveWidgetDataIfNeed and LoadAppInfos each start work in another coroutine scope and join it
 * before reading a local variable that coroutine wrote. CreateAppInfos and setAction delegate to
 * PendingWidgetManager.
 */
package app.widget2

import android.app.Activity
import app.activity.AppLifecycleMonitor
import app.pinshortcut.PinShortcutHelper
import app.rating.SettingGuideDialog
import app.resurl.WidgetDataLoader
import com.selsator.livewallpaper.component.theme.data.AppInfoList
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import fmp3e7yk.StatusReader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 提供组合的小部件及弹窗操作功能。
 */
object ThemeLoader {
    /**
     * 为主题中的每个小部件加载数据。
     * 全部成功时返回 true；没有小部件或任一加载失败时返回 false。
     */
    suspend fun SaveWidgetDataIfNeed(wp: BlueskyDetail): Boolean {
        // An empty widget list returns false, the same result as a failed load.
        if (wp.widgets.isEmpty()) {
            return false
        }


        // The Job only signals completion: join suspends until the loop calls complete, so
        // allLoaded is read only after every load it attempted has finished.
        val deferred = Job()
        var allLoaded = true
        GlobalScope.launch {
            for (widget in wp.widgets) {
                val success = WidgetDataLoader.loadAllDataIfNeed(widget)
                // The first failure ends the loop, so with three widgets where the second fails,
                // the third is never loaded.
                if (!success) {
                    allLoaded = false
                    break
                }
            }
            deferred.complete()
        }

        deferred.join()
        return allLoaded
    }

    /**
     * 将非空的操作交给待处理小部件管理器。
     */
    fun setAction(action: (() -> Unit)?) {
        if (action != null) {
            PendingWidgetManager.clearPendingCallback(action)
        }
    }

    /**
     * 交给待处理小部件管理器处理。
     */
    suspend fun CreateAppInfos(wp: BlueskyDetail, callback: () -> Unit): Any? {
        return PendingWidgetManager.createAndPinWidget(wp, callback)
    }

    /**
     * 读取状态后为应用列表请求固定快捷方式。
     * 状态为 -1 时在主线程弹出设置引导并返回 false。
     */
    suspend fun LoadAppInfos(pwi: AppInfoList): Boolean {
        var statusCode = 2

        // join waits for the background read, so the check below sees the value it wrote rather
        // than the initial 2.
        val job = ThreadUtils.backgroundScope.launch {
            // 调用自定义状态读取器
            statusCode = StatusReader.readStatus(AppUtils.getContext())
        }
        job.join()

        // On -1 no shortcuts are requested and the guide dialog is posted to the main thread.
        if (statusCode == -1) {
            ThreadUtils.runOnMainThread(ShowNoticeAction)
            return false
        }
        val list = mutableListOf<PinShortcutHelper.AppInfo>()
        pwi.appInfoList.mapTo(list) {
            PinShortcutHelper.AppInfo(
                it.label,
                it.pkgName,
                it.className,
                it.uid,
                it.isSystemApp,
                it.icon
            )
        }
        val helper2 = PinShortcutHelper(AppUtils.getContext(), list)
        return helper2.requestPinShortcuts()
    }

    /**
     * Shows the setting guide on the current top activity; with no top activity nothing is shown.
     */
    private object ShowNoticeAction : () -> Unit {
        override fun invoke() {
            val activity: Activity? =
                AppLifecycleMonitor.instance.topActivity
            if (activity != null) {
                SettingGuideDialog(activity).show()
            }
        }
    }
}
