/*
 * Show request for a place and scene, optionally forced, carrying a native ad.
 */
package app.ads

import com.selsator.livewallpaper.adsdk.model.NativeAdObject

// 广告参数
class AdShowParam(placeId: String, showScene: String): AdSlot(placeId, showScene) {
    var forceShow = false
    var ad: NativeAdObject? = null
}
