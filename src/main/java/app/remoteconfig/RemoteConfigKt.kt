package app.remoteconfig

import com.google.firebase.ktx.Firebase as FirebaseServices
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * RemoteConfig
 */
val FirebaseServices.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
