/*
 * A map whose keys are held by a WeakHashMap and whose values are each wrapped in a WeakReference,
 * so the map keeps neither alive, and a collected value reads as null. Only key-based operations
 * work; entries, values, containsValue and putAll throw UnsupportedOperationException.
 */
package dranotia

import java.lang.ref.WeakReference
import java.util.WeakHashMap

class WeakValueMap<K : Any, V>: MutableMap<K, V?>{
    private val weakMap = WeakHashMap<K, WeakReference<V?>>()
    override fun clear() {
        weakMap.clear()
    }

    override fun isEmpty(): Boolean {
        return weakMap.isEmpty()
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V?>>
        get() = throw UnsupportedOperationException()
    override val keys: MutableSet<K>
        get() = weakMap.keys
    override val values: MutableCollection<V?>
        get() = throw UnsupportedOperationException()
    /**
     * Also counts entries whose value has been collected but not yet removed by get.
     */
    override val size: Int
        get() = weakMap.size

    override fun containsValue(value: V?): Boolean {
        throw UnsupportedOperationException()
    }

    override fun remove(key: K): V? {
        val reference = weakMap.remove(key)
        return reference?.get()
    }

    override fun putAll(from: Map<out K, V?>) {
        throw UnsupportedOperationException()
    }

    override fun put(key: K, value: V?): V? {
        val reference = weakMap.put(key, WeakReference(value))
        // Returns the previous value only while it is still reachable; a collected value gives
        // null.
        return reference?.get()
    }

    override fun get(key: K): V? {
        val reference = weakMap[key]
        if (reference != null) {
            val value = reference.get()
            // Drops an entry whose value has been collected, so later calls to size and
            // containsKey no longer see it.
            if (value == null) {
                weakMap.remove(key)
            }
            return value
        }
        return null
    }

    override fun containsKey(key: K): Boolean {
        return weakMap.containsKey(key)
    }

}
