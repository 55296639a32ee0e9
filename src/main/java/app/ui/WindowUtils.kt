package app.ui

import android.app.Activity
import android.os.Build
import android.view.View

object WindowUtils {
    fun setDarkStatusBarIcons(activity: Activity) {
        // The light-status-bar flag exists only from API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        val window = activity.window ?: return
        val decorView = window.decorView
        // Sets only that one bit and keeps all other visibility flags.
        decorView.systemUiVisibility =
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
