/*
 * Sends a consent_result event with the status and error, after UseTimesStats adds its own fields.
 * A null error becomes an empty string.
 */
package report

import app.stats.UseTimesStats
import valrovio.AnalyticsTracker

/** Consent (UMP) results of the loading screen. */
object LogTags {
    fun reportConsentFailure(status: Int, errorMessage: String?) {
        val map = HashMap<String, Any>()
        map["status"] = status
        map["error"] = errorMessage ?: ""
        UseTimesStats.fillPayload(map, false, true)
        AnalyticsTracker.logEvent("consent_result", map)
    }
}
