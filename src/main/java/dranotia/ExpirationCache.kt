package dranotia

/**
 * Wrap a data with time and keep data valid in given duration.
 * Reset data to null if it's not valid.
 *
 * @param frequency cache validity period in milliseconds.
 * @param data data to be cached.
 */
data class ExpirationCache<T>(val frequency: Long, var data: T?) {

    /**
     * Fixed at construction. Assigning new data later does not extend its validity.
     */
    private val timestamp = System.currentTimeMillis()

    fun getValidData(): T? {
        val overDue = System.currentTimeMillis() - timestamp
        // With frequency 1000, a read at 1000 ms still returns data. A read at 1001 ms clears it
        // for good.
        return if (overDue > frequency) {
            data = null
            null
        } else {
            data
        }
    }
}
