/*
 * Reads screen orientation, size and density. Some methods take a Context and use that context's
 * display metrics. Others use the system-wide Resources, which need no context. DensityUtils gets
 * its density from the system-wide path.
 */
package com.selsator.livewallpaper.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * 获取屏幕信息
 */
abstract class ScreenUtils {
    companion object {
        /**
         * 判断是横屏还是竖屏
         */
        fun isLandscape(context: Context): Boolean {
            //获取当前窗口对象
            val metrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
            // A square screen counts as portrait, because width must be strictly greater than
            // height.
            return metrics.widthPixels > metrics.heightPixels
        }

        fun getScreenWidth(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }

        fun getScreenHeight(context: Context): Int {
            return context.resources.displayMetrics.heightPixels
        }

        /**
         * Get the system display metrics.
         */
        fun getSystemDisplayMetrics(): DisplayMetrics {
            // Resources.getSystem() holds only system resources and is not set up for the current
            // app's configuration.
            return Resources.getSystem().displayMetrics
        }

        /**
         * Get system density
         */
        fun getSystemDensity(): Float {
            return Resources.getSystem().displayMetrics.density
        }

    }
}
