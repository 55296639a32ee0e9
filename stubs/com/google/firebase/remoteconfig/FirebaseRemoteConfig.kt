// Stand-in for Firebase Remote Config (no Firebase service here). fetch and activate complete
// successfully with no remote value, so every value reads as a static empty one and the callers'
// asset defaults stand. Its fetched and activated caches (the fields callers read by reflection)
// each hold one empty config container.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigCacheClient

class FirebaseRemoteConfig private constructor() {
    private val fetchedConfigsCache = ConfigCacheClient()
    private val activatedConfigsCache = ConfigCacheClient()

    /**
     * Nothing is fetched, unlike the SDK.
     */
    fun fetch(): Task<Void> = Tasks.forResult(null)

    /** Nothing fetched, so nothing newly activated: completes with false. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    /**
     * Ignores the key; the SDK gives a remote or default value when one is set.
     */
    fun getValue(key: String) = FirebaseRemoteConfigValue()

    companion object {
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2

        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A value with no remote or default source: the empty static value. */
class FirebaseRemoteConfigValue internal constructor() {
    val source = FirebaseRemoteConfig.VALUE_SOURCE_STATIC

    fun asString() = ""
}
