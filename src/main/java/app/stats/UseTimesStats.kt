/*
 * Keeps process-wide values for a use count and a from-app flag, and copies them into report
 * payloads when asked.
 */
package app.stats

object UseTimesStats {

    /**
     * Starts at 1 and only grows through addUseTimes. Nothing here resets it.
     */
    private var useTimes = 1
    const val useTimesLimit = 8
    const val useTimesKey = "PublicProperty_use_times_for_main_activity"

    private var fromApp = false

    fun updateFromApp(fromApp: Boolean) {
        this.fromApp = fromApp
    }

    /**
     * Returns codes 3 to 7 for the five listed scenes, matched exactly, and null for any other
     * string.
     */
    fun sceneToCode(scene: String): Int? {
        return when (scene) {
            "result_recommend" -> return 3
            "notify" -> 4
            "search_result" -> 5
            "exit_dialog" -> 6
            "notify_bar" -> 7
            else -> null
        }
    }

    fun fillPayload(
        payload: HashMap<String, Any>,
        reportFromApp: Boolean,
        reportUseTimes: Boolean
    ) {
        if (reportFromApp) {
            // Encoded as 2 when the flag was last set true and 1 otherwise, including before any
            // update.
            payload["from_app"] = if (fromApp) { 2 } else { 1 }
        }
        if (reportUseTimes) {
            payload["has_use_times"] = useTimes
        }
    }

    fun addUseTimes() {
        useTimes += 1
    }
}
