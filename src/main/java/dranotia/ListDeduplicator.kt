/*
 * Drops repeated elements, keeping each first occurrence in its original order.
 */
package dranotia

object ListDeduplicator {
    fun <T> distinct(src: List<T>): List<T> = LinkedHashSet<T>().apply {
        addAll(src)
    }.toList()
}
