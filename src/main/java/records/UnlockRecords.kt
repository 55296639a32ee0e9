/*
 * Persists unlock flags and a reward counter in LocalKV, so both survive restarts.
 */
package records

import renrodex.LocalKV

/**
 * Items unlocked by watching ads, kept per item id and type, and the number of rewarded ads
 * watched so far toward the next dialog unlock.
 */
object UnlockRecords {
    private const val KEY_COUNT = "unlock_reward_count"

    /**
     * Reads and writes go straight through LocalKV; the value is 0 when never set.
     */
    var count: Int
        get() = LocalKV.getInt(KEY_COUNT, 0)
        set(value) = LocalKV.putInt(KEY_COUNT, value)

    /**
     * Type comes first, so item 3101 of type 103 is stored under unlock_record_103_3101.
     */
    private fun key(id: Int, type: Int) = "unlock_record_${type}_$id"

    fun isUnlocked(id: Int, type: Int): Boolean = LocalKV.getBoolean(key(id, type), false)

    fun saveUnlock(id: Int, type: Int) {
        LocalKV.putBoolean(key(id, type), true)
    }
}
