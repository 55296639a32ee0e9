/*
 * Base holder pairing an ad container view with an optional callback.
 */
package app.ads

import android.view.ViewGroup

abstract class AdContainerHolder(val adViewContainer: ViewGroup) {
    var callback: ((Any?) -> Unit)? = null
}
