/*
 * Builds a log line prefixed with the current process name, which is empty when it cannot be
 * resolved.
 */
package app.image

import com.selsator.livewallpaper.utils.AppUtils

object LogUtil {
    private val TAG = LogUtil::class.java.simpleName
    fun log(msg: String) {
        val processName =
            AppUtils.resolveProcessName(AppUtils.requireAppContext())
                ?: ""
        val message = "process-name: $processName $msg"
    }

}
