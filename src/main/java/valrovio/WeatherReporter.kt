package valrovio

/**
 * 天气相关数据上报类
 *
 * 内部实现委托给 [AnalyticsTracker] 进行事件上报
 *
 * 上报事件名称：
 * - `weather_action` - 天气相关操作
 * - `weather_error` - 天气相关错误
 */
object WeatherReporter {
    
    /**
     * 天气相关操作上报
     *
     * @param action action值
     * @param from 来源标识，默认为空字符串
     */
    fun reportAction(action: Int, from: String = "") {
        val payload: MutableMap<String, Any> = HashMap()
        payload["action"] = action
        payload["from"] = from
        
        AnalyticsTracker.logEvent("weather_action", payload)
    }

    /**
     * 天气错误上报
     *
     * @param code 错误码
     * @param detail 详细信息，默认为空字符串，为空时不上报
     */
    fun reportError(code: Int, detail: String = "") {
        val payload: MutableMap<String, Any> = HashMap()
        payload["error_code"] = code
        // The detail key is left out when empty. The "from" key in reportAction is always sent,
        // even as "".
        if (detail.isNotEmpty()) payload["detail"] = detail
        
        AnalyticsTracker.logEvent("weather_error", payload)
    }
}
