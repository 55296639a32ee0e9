package valrovio

import app.stats.UseTimesStats

object NewUserEvents {
    /**
     * 进入首页后的用户行为
     * @param step 进一步的细分内容
     * @param detail 详细内容
     */
    fun reportNewUserUse(step: Int, detail : String = "") {
        val map = HashMap<String, Any>()
        //进入首页后的动作
        map["step"] = step
        //detail
        map["detail"] = detail

        // The map is filled before logEvent, because it is read later on the worker thread.
        UseTimesStats.fillPayload(map, false, true)
        AnalyticsTracker.logEvent("newuser_use", map)
    }

}
