/*
 * An ad slot that also holds a banner ad object.
 */
package app.ads

import com.selsator.livewallpaper.adsdk.model.BannerAdObject

class BannerAdSlot(placeId: String, showScene: String) : AdSlot(placeId, showScene) {
    var bannerAd: BannerAdObject? = null
}
