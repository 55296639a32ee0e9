package valrovio

import app.stats.UseTimesStats

object MainPageEvents {
    /**
     * 首页UV VH 及首页进入的页面
     * @param fromApp 来源表示进入首页的事件所属
     * @param fromEx 跳转其他APP回来用于区分来源
     * @param tabName tab位置
     */
    fun reportMainPageShow(fromApp: Int, tabName : String, fromEx: String = "") {
        val map = HashMap<String, Any>()
        //来源
        map["fromapp"] = fromApp
        //入口
        map["from_ex"] = fromEx
        //tab位置
        map["tab"] = tabName

        // The map is filled before logEvent, because it is read later on the worker thread.
        // from_ex defaults to "" and is still sent.
        UseTimesStats.fillPayload(map, false, true)
        AnalyticsTracker.logEvent("mainpage_show", map)
    }

}
