package app.ads

import android.app.Activity

abstract class AdLoadParam(val activity: Activity, val placeId: String, val loadOrShowScene: String) {
    /** [listener] wrapped so that its callbacks are delivered through [AdListenerForwarder]. */
    var wrappedListener: AdListener2? = null
        private set
    var listener: AdListener2? = null
        set(value) {
            field = value
            // Every assignment builds a new forwarder with its own main scope. Setting null clears
            // both properties.
            wrappedListener =
                if (value == null) null else AdListenerForwarder(value!!)
        }

    /** Same scene as [loadOrShowScene]. */
    val loadScene: String
        get() = loadOrShowScene

    override fun toString(): String {
        return "placeId=$placeId, loadScene=$loadOrShowScene"
    }
}
