/*
 * Sends one category_click event for each tab click.
 */
package valrovio

/**
 * Category tab clicks. cata is the page the tabs belong to (1 live, 2 wallpaper, 3 theme,
 * 4 widget); id is the category's id.
 */
object Tracker {
    fun track(cata: Int, id: Any?) {
        val map = HashMap<String, Any>()
        map["cata"] = cata
        // A null id is sent as an empty string, because the map holds only non-null values.
        map["category_id"] = id ?: ""
        AnalyticsTracker.logEvent("category_click", map)
    }
}
