package valrovio

/**
 * 通知栏相关数据上报类
 *
 * 负责通知栏相关逻辑的上报
 * 内部实现委托给 [AnalyticsTracker] 进行事件上报
 *
 * 上报事件名称：
 * - `notify_bar` - 通知栏相关操作
 */
object NotifyBarReporter {
    /**
     * 通知栏相关逻辑上报
     *
     * @param action action值
     * @param notifyCount 通知数量
     * @param error 错误信息，默认为空字符串
     */
    fun reportNotifyBar(action: Int, notifyCount: Int, error: String = "") {
        val payload: MutableMap<String, Any> = HashMap()
        payload["action"] = action
        payload["count"] = notifyCount

        // The error key is left out when empty. notifyCount is sent under "count".
        if (error.isNotEmpty()) payload["error"] = error

        AnalyticsTracker.logEvent("notify_bar", payload)
    }
}
