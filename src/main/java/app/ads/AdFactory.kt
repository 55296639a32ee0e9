/*
 * Turns an ad unit configuration into a concrete ad object by branching first on the SDK name and
 * then on the ad type. createAd is the entry point: Admob configs go to createAdByType and Max
 * configs go to createMaxAd. Any other SDK, or any ad type a branch does not handle, gives null.
 */
package app.ads

import app.ads3.AdMobBannerAdObject
import app.ads3.AdmobAppOpenAd
import app.ads3.AdmobNativeAd
import app.ads3.InterstitialAdObject
import app.ads3.RewardedAdObject
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.adsdk.model.AdSdkName
import com.selsator.livewallpaper.adsdk.model.AdType
import app.ads2.InterstitialAd2
import app.ads2.MaxBannerAd
import app.ads2.NativeAdPresenter
import app.ads2.RewardedAdObject as RewardedAdObject2

abstract class AdFactory {

    companion object {
        fun createAdByType(config: AdUnitConfig): AdObject? {
            return when (config.adType) {
                AdType.Open -> AdmobAppOpenAd(config)
                AdType.Inter -> InterstitialAdObject(config)
                AdType.Native -> AdmobNativeAd(config)
                AdType.RewardVideo -> RewardedAdObject(config)
                AdType.Banner -> AdMobBannerAdObject(config)
                else -> {
                    null
                }
            }
        }

        fun createMaxAd(config: AdUnitConfig): AdObject? {
            // There is no Open case here, so an app-open config under the Max SDK falls through to
            // null.
            return when (config.adType) {
                AdType.Inter -> InterstitialAd2(config)
                AdType.Native -> NativeAdPresenter(config)
                AdType.RewardVideo -> RewardedAdObject2(config)
                AdType.Banner -> MaxBannerAd(config)
                else -> null
            }
        }

        fun createAd(adUnitConfig: AdUnitConfig): AdObject? {
            return when (adUnitConfig.adSdkName) {
                AdSdkName.Admob -> createAdByType(adUnitConfig)
                AdSdkName.Max -> createMaxAd(adUnitConfig)
                else -> null
            }
        }
    }
}
