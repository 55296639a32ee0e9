/*
 * Namespaced key-value storage on top of MMKV: each LocalKV adds its section name to every key and
 * forwards reads and writes to the default MMKV. The companion keeps one shared instance, with
 * section "localkv_default", created by init, and its static getters and setters go through it.
 * init must run before the static calls have any effect. Daily counters store the current day next
 * to the count, so a count from an earlier day reads as 0.
 */
package renrodex

import android.content.Context
import com.tencent.mmkv.MMKV
import dranotia.CalendarUtil as DateTimeUtils

class LocalKV {
    private val mmkv: MMKV
    private val sectionName: String

    constructor(mSectionName: String) : super() {
        // Every instance opens the same default MMKV, so sections are kept apart only by the
        // prefix that buildKey adds.
        this.mmkv = MMKV.defaultMMKV(2, null)
        this.sectionName = mSectionName
    }

    fun edit(): Editor {
        return Editor(this)
    }

    companion object {
        private var initialized = false
        private var _instance: LocalKV? = null
        private val instance: LocalKV?
            get() {
                return _instance
            }

        /**
         * Synchronized on the companion, so concurrent calls cannot both create the shared
         * instance; a repeated call keeps the existing one.
         */
        @Synchronized
        fun init(context: Context) {
            initMMKV(context)
            if (instance == null) {
                _instance = LocalKV("localkv_default")
            }
        }

        /**
         * Checks the flag once without the lock and again inside it, so MMKV.initialize runs at
         * most once even under concurrent calls.
         */
        fun initMMKV(context: Context) {
            if (initialized) return
            synchronized(this) {
                if (!initialized) {
                    MMKV.initialize(context)
                    initialized = true
                }
            }
        }

        /**
         * Before init a static put does nothing and a static get returns the supplied default;
         * getBytes returns null.
         */
        fun putLong(key: String, value: Long) {
            instance?.putLong(key, value)
        }

        fun getLong(key: String, value: Long): Long {
            return instance?.getLong(key, value) ?: value
        }

        fun putString(key: String, value: String) {
            instance?.putString(key, value)
        }

        fun putInt(key: String, value: Int) {
            instance?.putInt(key, value)
        }

        fun putBytes(key: String, value: ByteArray) {
            instance?.putBytes(key, value)
        }

        fun getBytes(key: String): ByteArray? {
            return instance?.getBytes(key)
        }

        fun getString(key: String, default: String): String {
            return instance?.getString(key, default) ?: default
        }

        fun getInt(key: String, value: Int): Int {
            return instance?.getInt(key, value) ?: value
        }

        fun putBoolean(key: String, value: Boolean) {
            instance?.putBoolean(key, value)
        }

        fun getBoolean(key: String, value: Boolean): Boolean {
            return instance?.getBoolean(key, value) ?: value
        }

        /**
         * Reads today's count and writes it back increased by value, e.g. "<earlier day>:5" plus 2
         * is saved as "<today>:2", while "<today>:5" plus 2 becomes "<today>:7".
         */
        fun addDailyCount(key: String, value: Int) {
            val day = DateTimeUtils.formatNow("yyyyMMdd")
            val count = getDailyCount(key) + value
            instance?.putString(key, "$day:$count")
        }

        // Stored as "yyyyMMdd:count"; a count saved on another day reads as 0.
        fun getDailyCount(key: String): Int {
            val day = DateTimeUtils.formatNow("yyyyMMdd")
            val valC = instance?.getString(key, "") ?: ""
            if(valC.isEmpty()) return 0
            val arr = valC.split(":")
            // A value without a ':' separator counts as 0.
            if (arr.size < 2) return 0
            val current = arr[0]
            return if (current == day) arr[1].toInt() else 0
        }

        /**
         * Replaces today's count outright and drops any count from an earlier day.
         */
        fun setDailyCount(key: String, value: Int){
            val day = DateTimeUtils.formatNow("yyyyMMdd")
            instance?.putString(key, "$day:$value")
        }
    }

    fun getLong(key: String, value: Long): Long {
        return this.mmkv.getLong(buildKey(key), value)
    }

    fun putLong(key: String, value: Long) {
        this.mmkv.putLong(buildKey(key), value)
    }

    fun apply() {
        this.mmkv.apply()
    }

    /**
     * Joins section and key with an underscore, e.g. section "localkv_default" and key "x" give
     * "localkv_default_x".
     */
    fun buildKey(key: String): String {
        return this.sectionName + "_" + key
    }

    fun getInt(key: String, value: Int): Int {
        return this.mmkv.getInt(buildKey(key), value)
    }

    fun putInt(key: String, value: Int) {
        this.mmkv.putInt(buildKey(key), value)
    }

    fun putBoolean(key: String, value: Boolean) {
        this.mmkv.putBoolean(buildKey(key), value)
    }

    fun getBoolean(key: String, value: Boolean): Boolean {
        return this.mmkv.getBoolean(buildKey(key), value)
    }

    fun getBytes(key: String): ByteArray? {
        return this.mmkv.decodeBytes(buildKey(key))
    }

    fun putBytes(key: String, bytes: ByteArray) {
        this.mmkv.putBytes(buildKey(key), bytes)
    }

    /**
     * A null from MMKV comes back as an empty string, not as defValue.
     */
    fun getString(key: String, defValue: String): String {
        return this.mmkv.getString(buildKey(key), defValue) ?: ""
    }

    fun putString(key: String, value: String) {
        this.mmkv.putString(buildKey(key), value)
    }
}
