/*
 * Bundles one ad load's parameters, start time, chosen unit config, SDK flag, resulting ad and
 * outcome into a mutable record that callers fill in as the load proceeds; isAdSuccess stays false
 * until adResult.reset() runs.
 */
package app.ads

import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdObject

/**
 * 广告加载状态
 */
class AdLoadState(loadParam: AdLoadParam) {
    /**
     * 加载开始的毫秒数
     */
    var loadStartTime: Long = 0
    /**
     * 广告对象
     */
    var adObject: AdObject? = null
    /**
     * 广告加载参数
     */
    val loadParam: AdLoadParam = loadParam
    /**
     * 是否已使用SDK加载
     */
    var useSdk: Boolean = false
    /**
     * 广告单元配置
     */
    var unitConfig: AdUnitConfig? = null
    /**
     * 广告加载结果
     */
    var adResult: AdError2 = AdError2()
    /**
     * 广告加载是否成功
     */
    val isAdSuccess: Boolean
        get() = adResult.success

    /**
     * With no unit config, the safe calls print sdk=null and unitId=null.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("loadParam=").append(loadParam)
        sb.append(
            ", mIsUseSDK=" + useSdk
        )
        sb.append(", sdk=" + unitConfig?.adSdkName)
            .append(", unitId=" + unitConfig?.unitId)
        sb.append(
            ", AdResult=" + adResult
        )
        return sb.toString()
    }
}
