// Stand-in for Firebase Remote Config's internal ConfigCacheClient and ConfigContainer, the types
// CloudConfigManager casts its reflective reads to. The cache holds one empty container.
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class ConfigCacheClient {
    fun get(): Task<ConfigContainer> = Tasks.forResult(ConfigContainer())
}

class ConfigContainer {
    val configs = JSONObject()
}
