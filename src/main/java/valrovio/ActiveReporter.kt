package valrovio

import app.stats.UseTimesStats

/**
 * 激活相关数据上报类
 *
 * 负责激活事件的上报
 * 内部实现委托给 [AnalyticsTracker] 进行事件上报
 *
 * 上报事件名称：
 * - `active` - 激活事件
 */
object ActiveReporter {
    /**
     * 激活事件上报
     *
     * @param fromEx 来源
     */
    fun reportActive(fromEx: String) {
        val payload: HashMap<String, Any> = HashMap()
        payload["active"] = 1
        UseTimesStats.fillPayload(payload, false, true)
        // from_ex is set after fillPayload, so its value wins if that key is also written there.
        payload["from_ex"] = fromEx
        AnalyticsTracker.logEvent("active", payload)
    }
}
