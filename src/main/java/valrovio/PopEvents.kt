/*
 * Builds payloads for pop-related analytics events and passes them to AnalyticsTracker.logEvent.
 * It covers sampled exception reports, picture-load errors with trimmed error text and network
 * state, and general pop events whose optional fields are added only when given.
 */
package valrovio

import com.selsator.livewallpaper.utils.NetworkUtils
import kotlin.random.Random

object PopEvents {

    /**
     * 弹窗异常
     * @param popKey
     * @param errorString
     */
    fun reportPopException(popKey: String, errorString: String) {
        // nextInt(100) gives 0 to 99 and only values up to 20 go on, so 21 out of every 100
        // possible values lead to a report.
        if (Random(System.currentTimeMillis()).nextInt(100) > 20) return //约20%几率上报

        val map = HashMap<String, Any>()
        //key
        map["popKey"] = popKey
        //errorString
        map["errorString"] = errorString
        AnalyticsTracker.logEvent("pop_exception", map)
    }

    /**
     * 弹窗 - 图片加载Error
     * @param popId
     * @param error1
     * @param error2
     */
    fun reportPopPicError(popId: String, error1: String, error2: String) {
        val map = HashMap<String, Any>()
        //key
        map["pop_id"] = popId
        //error1
        val index = error1.indexOf(":")
        var errorText = error1
        // Only texts over 50 characters are cut. The part after the first colon is kept when that
        // colon is neither the first nor the last character. If the result is still over 50, its
        // spaces are removed and the first 50 characters kept. For example, a 70-character text
        // with a colon at index 8 becomes its last 61 characters, then at most 50.
        if (error1.length > 50) {
            errorText =
                if (index > 0 && index < error1.length - 1) error1.substring(index + 1) else error1
            if (errorText.length > 50) {
                errorText = errorText.replace(" ", "").take(50);
            }
        }
        map["error"] = errorText
        if (error2.isNotEmpty()) {
            map["error2"] = error2
        }

        //网络状态
        val isNetworkRestricted = NetworkUtils.isBackgroundRestricted()
        // true maps to 1, false to 0, and any other value to 2.
        map["network_restricted"] = when (isNetworkRestricted) {
            false -> 0
            true -> 1
            else -> 2
        }
        //网络连接
        val isWifiConnected = NetworkUtils.isWifiConnected()
        map["network_connected"] = when (isWifiConnected) {
            true -> 1
            false -> 0
        }
        AnalyticsTracker.logEvent("pop_pic_error", map)
    }

    /**
     * 弹窗事件上报
     * @param type pop类型
     * @param pos 位置
     * @param action 动作
     * @param popId
     * @param error
     */
    fun reportPop(
        type: Int,
        pos: Int,
        action: Int,
        popId: String = "",
        error: String = "",
        showPic: Boolean? = null,
        contentId: String? = null
    ) {
        val map = HashMap<String, Any>()
        //pop类型
        map["type"] = type
        //位置
        map["pos"] = pos
        //动作
        map["action"] = action
        //pop Id
        map["pop_id"] = popId
        //错误信息
        if (error.isNotEmpty()) {
            map["error1"] = error
        }
        //显示图片
        if (showPic !== null) {
            // true is sent as 1 and false as 2, while null leaves show_pic out.
            map["show_pic"] = if (showPic) 1 else 2
        }
        //内容id
        if (contentId !== null) {
            map["content_id"] = contentId
        }

        AnalyticsTracker.logEvent("pop", map)
    }
}
