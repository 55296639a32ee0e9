/*
 * Groups screen and system queries used by the wallpaper code: status-bar styling, vivo handling,
 * the real screen size, the battery optimization state, and whether a given service is the current
 * live wallpaper.
 */
package wallpaper

import android.app.Activity
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.PowerManager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

/**
 * 工具类
 */
internal object WallpaperHelper {
    fun setTransparentStatusBar(activity: Activity) {
        val window = activity.window
        // 透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // This flag is needed for the status bar colour set next to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // 布局延伸到状态栏下方
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /**
     * vivo设备且未启用多壁纸服务时返回true
     *
     * @return 是否应该使用vivo解决方案
     */
    fun needsVivoWorkaround() = DeviceBrand.isVivo() && !EngineSettings.isVivoMultiWpService()

    /**
     * 获取屏幕大小（包含虚拟按钮）
     * @param context Context
     * @return 屏幕大小
     */
    fun getScreenSize(context: Context): Pair<Int, Int> {
        // Real metrics include the areas taken by system bars, so the pair is the full physical
        // resolution, width first. BitmapCropper derives its target ratio from it.
        DisplayMetrics().let { metrics ->
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.getRealMetrics(metrics)
            return Pair(metrics.widthPixels, metrics.heightPixels)
        }
    }

    /**
     * 是否正在忽略电池优化
     * @param context Context
     * @return Boolean
     */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        var isIgnoring = false
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Android versions before 6.0 have no battery optimization, so the result stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.packageName)
        }
        return isIgnoring
    }

    /**
     * 是否为静止壁纸引擎
     * @param engineName 引擎名称
     * @return 是否处于静止壁纸状态
     */
    fun isEvviNiaEngine(engineName: String): Boolean {
        // Only this exact name counts, and the comparison is case-sensitive.
        return "engine_static_wallpaper" == engineName
    }

    /**
     * 查看壁纸是否激活
     *
     * @return 是否壁纸激活
     */
    fun isWallpaperServiceActive(context: Context, targetServiceName: String): Boolean {
        try {
            val info: WallpaperInfo?
            val wallpaperManager = WallpaperManager.getInstance(context)
            info = wallpaperManager.getWallpaperInfo()
            // A static wallpaper gives null info, so the comparison fails. Any exception also ends
            // in false.
            if (targetServiceName == info?.getServiceName()) {
                return true
            }
        } catch (ignore: Exception) {
        }
        return false
    }

}
