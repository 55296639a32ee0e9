package valrovio

/**
 * Each report builds a fresh map for every call and passes it to AnalyticsTracker, which sends it
 * later on its single worker thread. Int, Long and Boolean values here all survive putAllTyped.
 */
object ThemeEvents {

    /**
     * Theme 设置入口，进入Home Widget界面的load耗时
     * @param detailId 详情
     * @param loadCost 耗时/毫秒(MS)
     * @param success 是否成功
     */
    fun reportThemeSetting(detailId: Int, loadCost: Long, success: Boolean) {
        val map = HashMap<String, Any>()
        //总耗时（毫秒ms）
        map["load_cost"] = loadCost

        // load_cost is in milliseconds, as the caller measures it. It is stored as a Long, so the
        // bundle gets it through putLong.
        AnalyticsTracker.logEvent("theme_setting_icon", map)
    }

    /**
     * Theme 详情页load耗时
     * @param detailId 详情
     * @param loadCost 耗时/毫秒(MS)
     * @param success 是否成功
     */
    fun reportThemeDetailLoad(detailId: Int, loadCost: Long, success: Boolean) {
        val map = HashMap<String, Any>()
        //总耗时（毫秒ms）
        map["load_cost"] = loadCost

        //是否成功
        map["success"] = success

        //详情
        map["detailId"] = detailId


        // success is sent as a bundle Boolean and detailId as an Int, next to the shared wpg_*
        // fields.
        AnalyticsTracker.logEvent("theme_detail_load", map)
    }

    /**
     * Theme Widget 信息页区域load耗时
     * @param detailId 详情
     * @param loadCost 耗时/毫秒(MS)
     * @param success 是否成功
     */
    fun reportThemeWidgetLoad(detailId: Int, loadCost: Long, success: Boolean) {
        val map = HashMap<String, Any>()
        //总耗时（毫秒ms）
        map["load_cost"] = loadCost

        //是否成功
        map["success"] = success

        //详情
        map["detailId"] = detailId


        AnalyticsTracker.logEvent("theme_widget_load", map)
    }

    /**
     * Theme 设置结果分析
     * @param subId
     * @param success
     * @param themeId
     * @param error 错误信息
     */
    fun reportThemeSetResult(
        what: String,
        themeId: Int,
        subId: Int,
        success: Boolean,
        error: String,
        isUnlock: Boolean
    ) {
        val map = HashMap<String, Any>()
        //subId
        map["subId"] = subId

        //是否成功
        map["success"] = success

        //主题id
        map["themeId"] = themeId

        //错误信息
        map["error"] = error

        //是否为unlock动作
        map["isUnlock"] = isUnlock

        //what
        map["what"] = what

        // error is always put in, so an empty string is sent as an empty value rather than left
        // out.
        AnalyticsTracker.logEvent("theme_set_result_ex", map)
    }

}
