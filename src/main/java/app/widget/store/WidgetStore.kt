/*
 * String values kept under string keys. minId and getAll have "none" defaults, so a simple store
 * implements only three methods.
 */
package app.widget.store

/** Key-value store of widget data, keyed by widget id. */
interface WidgetStore {
    fun save(key: String, value: String)
    fun load(key: String): String?
    fun remove(key: String)

    /** The first id below 0 in the store, -1 when there is none. */
    fun minId(): Int = -1

    fun getAll(): Map<String, String> = emptyMap()
}
