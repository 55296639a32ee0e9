package app.ads

import com.selsator.livewallpaper.adsdk.model.AdObject

/**
 * Every callback has an empty default body, so implementers override only what they need. Only the
 * failure callbacks may receive a null adObject.
 */
interface AdListener2 {
    /**
     * 广告加载成功
     * @param adObject 广告对象
     */
    fun onAdLoaded(adObject: AdObject) {}

    /**
     * 广告展示成功
     * @param adObject 广告对象
     */
    fun onAdShown(adObject: AdObject) {}

    /**
     * 广告加载失败
     * @param adObject 广告对象
     * @param errorInfo 广告错误码 [AdError2]
     */
    fun onAdLoadFailed(adObject: AdObject?, errorInfo: AdError2) {}

    /**
     * 广告关闭
     * @param adObject 广告对象
     */
    fun onAdClosed(adObject: AdObject) {}

    /**
     * 广告展示失败
     * @param adObject 广告对象
     * @param errorInfo 广告错误码 [AdError2]
     */
    fun onAdShowFailed(adObject: AdObject?, errorInfo: AdError2) {}

    /**
     * 广告被点击
     * @param adObject 广告对象
     */
    fun onAdClicked(adObject: AdObject) {}

    /**
     * 广告已曝光
     * @param adObject 广告对象
     */
    fun onAdExposed(adObject: AdObject) {}
}
