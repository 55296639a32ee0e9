package valrovio

/**
 * Feedback text and contact go out exactly as given, with no length limit.
 */
object FeedbackEvents {
    /**
     * 反馈
     * @param content 反馈内容
     * @param contact 反馈联系方式
     */
    fun reportFeedback(content: String, contact: String) {
        val map = HashMap<String, Any>()
        //内容
        map["content"] = content

        //联系方式
        map["contact"] = contact

        AnalyticsTracker.logEvent("feedback", map)
    }
}
