/*
 * Builds a map from the exit-popup event type, content id and click action, and sends it to the
 * analytics tracker as one event.
 */
package app.lanrino

import valrovio.AnalyticsTracker

object ExitPopLogger {

    /**
     * 退出弹出页时，往打日志工具
     */
    fun reportExit(eventType: Int, contentId: String, action: Int) {
        val params = HashMap<String, Any>()
        params["action"] = eventType         //INT
        params["contentid"] = contentId     //STRING
        params["click"] = action              //INT

        AnalyticsTracker.logEvent(" exit_pop", params)
    }

}
