/*
 * Shows short toasts from any thread by routing each call through ThreadUtils.runOnMainThread and
 * using the application context.
 */
package com.selsator.livewallpaper.utils

import android.widget.Toast
import com.selsator.livewallpaper.application.MainApplication

/**
 * Toast 工具类，在主线程显示提示
 */
abstract class ToastUtils {
    companion object ToastUtilsHelper {
        /**
         * The argument is passed to makeText as a string resource ID, so it must name a valid
         * string resource.
         */
        fun showToastRes(stringRes: Int) {
            ThreadUtils.runOnMainThread {
                Toast
                    .makeText(
                        MainApplication.getAppContext(),
                        stringRes,
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        }

        fun showToast(text: String) {
            ThreadUtils.runOnMainThread {
                Toast
                    .makeText(
                        MainApplication.getAppContext(),
                        text,
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        }
    }
}
