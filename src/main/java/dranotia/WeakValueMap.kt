package dranotia

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Keys are weak through WeakHashMap, and values are weak through WeakReference. A value can be
 * collected while its key is still alive. Bulk views, putAll and containsValue throw.
 */
class WeakValueMap: MutableMap<Any, Any?>{
    private val weakMap = WeakHashMap<Any, WeakReference<Any?>>()
    override fun clear() {
        weakMap.clear()
    }

    override fun isEmpty(): Boolean {
        return weakMap.isEmpty()
    }

    override val entries: MutableSet<MutableMap.MutableEntry<Any, Any?>>
        get() = throw UnsupportedOperationException()
    override val keys: MutableSet<Any>
        get() = weakMap.keys
    override val values: MutableCollection<Any?>
        get() = throw UnsupportedOperationException()
    /**
     * Still counts entries whose value has been collected, until get removes them.
     */
    override val size: Int
        get() = weakMap.size

    override fun containsValue(value: Any?): Boolean {
        throw UnsupportedOperationException()
    }

    override fun remove(key: Any): Any? {
        val reference = weakMap.remove(key)
        return reference?.get()
    }

    override fun putAll(from: Map<out Any, Any?>) {
        throw UnsupportedOperationException()
    }

    override fun put(key: Any, value: Any?): Any? {
        val reference = weakMap.put(key, WeakReference(value))
        // Returns the previous value only if it has not been collected.
        return reference?.get()
    }

    /**
     * A value that has been collected removes the entry here and reads as null, the same as an
     * absent key.
     */
    override fun get(key: Any): Any? {
        val reference = weakMap[key]
        if (reference != null) {
            val value = reference.get()
            if (value == null) {
                weakMap.remove(key)
            }
            return value
        }
        return null
    }

    override fun containsKey(key: Any): Boolean {
        return weakMap.containsKey(key)
    }

}
