package valrovio

/**
 * Search keywords are sent as typed. result_no is passed through as the caller's Int code.
 */
object SearchEvents {
    /**
     * @param cata tab类别
     * @param content 关键字
     * @param resultNo 有结果或无结果搜索
     */
    fun reportInappSearch(cata: Int, content: String, resultNo: Int) {
        val map = HashMap<String, Any>()
        //tab
        map["cata"] = cata
        //content
        map["content"] = content
        //result_no
        map["result_no"] = resultNo

        AnalyticsTracker.logEvent("inapp_search", map)
    }

}
