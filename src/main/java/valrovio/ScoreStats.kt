/*
 * Logs the rating as a rate_score event with a single score field.
 */
package valrovio

/** The star score a user gave in the rating dialog. */
object ScoreStats {
    fun recordSyvaTraEvaluated(score: Int) {
        val map = HashMap<String, Any>()
        map["score"] = score
        AnalyticsTracker.logEvent("rate_score", map)
    }
}
