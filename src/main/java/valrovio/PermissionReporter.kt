/*
 * Checks whether one kind of permission is currently granted and logs the result as a
 * permission_enable event with type and state. reportPermissionAsync only runs reportPermission
 * inside a GlobalScope coroutine. reportPermission maps the task code to a single check and logs
 * nothing for codes it does not know.
 */
package valrovio

import android.Manifest
import android.content.Context
import com.selsator.livewallpaper.component.permission.PermissionManager
import com.selsator.livewallpaper.utils.AppUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import wallpaper.WallpaperHelper

/**
 * 权限相关数据上报类
 *
 * 负责记录权限开启状态
 * 内部实现委托给 [AnalyticsTracker] 进行事件上报
 */
object PermissionReporter {
    
    /**
     * 上报指定类型权限的开启状态
     * 异步执行，不需要协程支持
     */
    fun reportPermissionAsync(task: Int) {
        // GlobalScope is not tied to any lifecycle, so the launched check runs on its default
        // dispatcher, nothing waits for it, and the caller returns at once.
        GlobalScope.launch {
            reportPermission(task)
        }
    }
    
    /**
     * 上报指定类型权限的开启状态
     * 
     * @param task 权限类型
     */
    fun reportPermission(task: Int) {
        val context: Context = AppUtils.getContext()
        // Only task codes 1, 2 and 5 change state. Any other code, for example 3, leaves state at
        // -1, and no event is sent.
        var state: Int = -1 // -1表示不上报该类型
        when (task) {
            1 -> { // 通知权限
                if (PermissionManager.areNotificationsEnabled2(context)) {
                    state = 1 // 1表示有权限
                } else {
                    state = 2
                }
            }
            2 -> { // 存储权限
                if (PermissionManager.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    state = 1 // 1表示有权限
                } else {
                    state = 2
                }
            }
            5 -> { // 后台权限
                if (WallpaperHelper.isIgnoringBatteryOptimizations(context)) {
                    state = 1 // 1表示有权限
                } else {
                    state = 2
                }
            }
        }
        
        if (state != -1) { // -1表示没有这种权限，暂不关注
            val payload: MutableMap<String, Any> = HashMap()
            payload["type"] = task
            payload["state"] = state

            AnalyticsTracker.logEvent("permission_enable", payload)
        }
    }
    
}
