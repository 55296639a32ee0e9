/*
 * Base list fragment that listens to network changes only while it is resumed. It adds itself to
 * the shared NetworkMonitor in onResume and removes itself in onPause. It also holds a
 * LoadingOverlay, a tracked flag and an optional session id for subclasses.
 */
package app.sort

import app.network.ContentLifecycle
import app.network.NetworkMonitor
import app.wallpaper.ui.WallpaperListFragment
import loading.LoadingOverlay

abstract class TrackedScreen: WallpaperListFragment(), ContentLifecycle {
    val tracker = LoadingOverlay()
    var tracked = false
    var sessionId: Long? = null

    override fun onPause() {
        super.onPause()
        NetworkMonitor.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        NetworkMonitor.getInstance().addListener(this)
    }
}
