/*
 * Holds one ad placement's state: its unit config, the ad object and the latest load result.
 * isReady depends only on that result's success flag.
 */
package app.ads

import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdObject

open class AdSlot(val placeId: String, val showScene: String) {

    var adUnitConfig: AdUnitConfig? = null

    var adObject: AdObject? = null

    var adResult: AdError2 = AdError2()

    var status: Int = 1

    val isReady: Boolean
        get() = adResult.success

    override fun toString(): String {
        return "placeId=$placeId; showScene=$showScene, sdk=${adUnitConfig?.adSdkName}, " +
                "unitId=${adUnitConfig?.unitId}, AdResult=$adResult"
    }
}
