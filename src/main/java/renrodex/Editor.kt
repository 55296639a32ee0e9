/*
 * Fluent wrapper over one LocalKV: putBoolean writes through at once, and apply forwards to it.
 */
package renrodex

class Editor {
    val kv: LocalKV
    constructor(mLocalKV: LocalKV) : super() {
        this.kv = mLocalKV
    }

    fun apply() {
        this.kv.apply()
    }

    fun putBoolean(key: String, value: Boolean): Editor {
        this.kv.putBoolean(key, value)
        return this
    }
}
