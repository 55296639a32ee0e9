/*
 * Copies a non-null MaxAd's network name and placement into the AdObject's scene and status
 * message.
 */
package app.ads2

import com.applovin.mediation.MaxAd
import com.selsator.livewallpaper.adsdk.model.AdObject

fun AdObject.applyAdInfo(ad: MaxAd?) {
    if (ad == null) {
        return
    }
    setScene(ad.networkName)
    setStatusMessage(ad.networkPlacement)
}
