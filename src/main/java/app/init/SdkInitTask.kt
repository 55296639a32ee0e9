/*
 * Initializes the local key-value store with the application context.
 */
package app.init

import android.app.Application
import renrodex.LocalKV

class SdkInitTask: InitTask {
    override fun init(application: Application) {
        LocalKV.init(application)
    }

}
