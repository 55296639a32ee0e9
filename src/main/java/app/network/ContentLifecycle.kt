/*
 * A single callback receiving the new NetworkType.
 */
package app.network

import com.selsator.livewallpaper.component.common.networkerror.NetworkType

/**
 * A screen told by [NetworkMonitor] when the network type changes.
 */
interface ContentLifecycle {
    fun onNetworkChange(type: NetworkType)
}
