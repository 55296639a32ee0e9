package adcache

/**
 * When the splash ad was last shown, for the splash interval check.
 */
object AdmobNativeHelper {
    private var lastShowTime = 0L

    fun getLastShowTime(): Long = lastShowTime

    fun markShown() {
        lastShowTime = System.currentTimeMillis()
    }
}
