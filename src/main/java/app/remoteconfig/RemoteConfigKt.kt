package app.remoteconfig

import cloud.FirebaseServices
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * RemoteConfig
 */
val FirebaseServices.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
