// Stand-in for Firebase Remote Config's internal ConfigCacheClient and ConfigContainer, the types
// CloudConfigManager casts its reflective reads to. The cache holds one empty container, loaded
// again after its task is cleared.
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class ConfigCacheClient {
    private var cachedContainerTask: Task<ConfigContainer>? = null

    /**
     * Always one empty container; the SDK's reads the cached config from disk.
     */
    @Synchronized
    fun get(): Task<ConfigContainer> =
        cachedContainerTask ?: Tasks.forResult(ConfigContainer()).also { cachedContainerTask = it }
}

class ConfigContainer {
    val configs = JSONObject()
}
