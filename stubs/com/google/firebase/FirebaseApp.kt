// Stand-in for Firebase's app entry point (no Firebase service here): initializeApp sets up
// nothing but one app object per process, returned to every caller.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private var instance: FirebaseApp? = null

        @JvmStatic
        @Synchronized
        fun initializeApp(context: Context): FirebaseApp? {
            // Never null, unlike the SDK when its options are missing.
            if (instance == null) instance = FirebaseApp()
            return instance
        }
    }
}
