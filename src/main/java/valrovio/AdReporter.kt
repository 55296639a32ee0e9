/*
 * Builds analytics payloads for ad unlock, click, load and show events and passes each one to
 * AnalyticsTracker.logEvent under a fixed event name. Every method fills a fresh HashMap, so no
 * state is shared between calls. A show failure takes a longer path: reportAdShowFailed reads a
 * status text, reportAdShowFailedAsync wraps it in a failed AdSlot inside
 * ThreadUtils.launchInBackground, and reportAdShow then logs it like any other show. A missing ad
 * object or unit config is mostly written as "unknown" instead of leaving the key out.
 */
package valrovio

import ads.AdManager
import app.ads.AdLoadParam
import app.ads.AdLoadState
import app.ads.AdSlot
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.selsator.livewallpaper.utils.ThreadUtils

/**
 * 广告相关数据上报类
 *
 * 负责广告加载、展示、点击、解锁等事件的上报
 * 内部实现委托给 [AnalyticsTracker] 进行事件上报
 *
 * 上报事件名称：
 * - `vip_ad_unlock_result` - VIP广告解锁结果
 * - `ad_show` - 广告展示
 * - `ad_click_ex` - 广告点击
 * - `ad_load` - 广告加载
 */
object AdReporter {

    /**
     * VIP广告解锁结果上报
     *
     * @param success 上报为 pos1
     * @param load 上报为 pos2
     * @param show 上报为 vip
     */
    fun reportAdUnlockResult(success: Int, load: Int, show: Int) {
        val payload: MutableMap<String, Any> = HashMap()
        payload["pos1"] = success
        payload["pos2"] = load
        payload["vip"] = show
        
        AnalyticsTracker.logEvent("vip_ad_unlock_result", payload)
    }

    /**
     * 广告展示失败上报
     *
     * @param placeId 广告位 ID
     * @param showScene 展示场景
     */
    fun reportAdShowFailed(placeId: String, showScene: String) {
        // The status text is read on the calling thread before the background block is handed off,
        // so it reflects the slot as it was when the failure was reported.
        val statusText = AdManager.getAdStatusText(placeId)
        reportAdShowFailedAsync(placeId, showScene, statusText)
    }

    /**
     * 广告点击上报
     */
    fun reportAdClick(baseParam: AdLoadParam, adObject: AdObject) {
        // Fields of the ad object and its unit config are read without null fallbacks here, unlike
        // in the load and show reports.
        val payload: MutableMap<String, Any> = HashMap()
        payload["ad_type"] = adObject.adType.typeName
        payload["load_scene"] = adObject.getLoadScene()
        payload["show_scene"] = baseParam.loadOrShowScene
        payload["place_id"] = adObject.placeId2
        payload["sdk_name"] = adObject.adUnitConfig.adSdkName.sdkName
        payload["ad_source_name"] = adObject.getScene()
        payload["ad_instance_source_name"] = adObject.getStatusMessage()
        payload["unit_id"] = adObject.adUnitConfig.unitId
        payload["click_count"] = adObject.loadCount
        
        // adObject is a parameter, so the is check smart-casts it, and only native ads get the
        // ad_ratio key.
        if (adObject is NativeAdObject) {
            payload["ad_ratio"] = adObject.getRawAspectRatio()
        }
        
        AnalyticsTracker.logEvent("ad_click_ex", payload)
    }

    /**
     * 广告加载上报
     */
    fun reportAdLoad(adLoadResult: AdLoadState) {
        val payload: MutableMap<String, Any> = HashMap()
        // A null unitConfig turns ad_type, unit_id and sdk_name into "unknown". A null adObject
        // does the same for the two source-name keys.
        val adType = adLoadResult.unitConfig?.adType?.typeName ?: "unknown"
        payload["ad_type"] = adType
        // load_success is sent as the raw Boolean, while use_sdk below is encoded as 1 for true
        // and 2 for false.
        payload["load_success"] = adLoadResult.isAdSuccess
        payload["err_code"] = adLoadResult.adResult.errorCode
        payload["err_message"] = adLoadResult.adResult.errorString
        payload["place_id"] = adLoadResult.loadParam.placeId
        payload["ad_source_name"] = adLoadResult.adObject?.getScene() ?: "unknown"
        payload["ad_instance_source_name"] = adLoadResult.adObject?.getStatusMessage() ?: "unknown"
        payload["load_use_time"] = adLoadResult.loadStartTime
        payload["unit_id"] = adLoadResult.unitConfig?.unitId ?: "unknown"
        payload["use_sdk"] = if(adLoadResult.useSdk) 1 else 2
        payload["sdk_name"] = adLoadResult.unitConfig?.adSdkName?.sdkName ?: "unknown"
        
        AnalyticsTracker.logEvent("ad_load", payload)
    }

    /**
     * 广告展示失败上报，交由 [ThreadUtils] 执行
     */
    fun reportAdShowFailedAsync(placeId: String, showScene: String, errorMsg: String) {
        ThreadUtils.launchInBackground {
            val loadResult = AdSlot(placeId, showScene)
            // No adObject is assigned on this slot. Unless AdSlot sets one itself, reportAdShow
            // writes "unknown" for load_scene and both source names.
            loadResult.adResult.fail(AdErrorCode.ShowFailed.errorCode, errorMsg)
            loadResult.adUnitConfig = AdManager.getUnitConfig(placeId)
            // Going through reportAdShow keeps failed shows under the same ad_show event and key
            // set as successful ones.
            reportAdShow(loadResult)
        }
    }

    /**
     * 广告展示上报
     */
    fun reportAdShow(adShowResult: AdSlot) {
        val payload: MutableMap<String, Any> = HashMap()
        payload["place_id"] = adShowResult.placeId
        payload["show_success"] = if(adShowResult.adResult.success) 1 else 2
        payload["err_code"] = adShowResult.adResult.errorCode
        payload["err_message"] = adShowResult.adResult.errorString
        payload["show_scene"] = adShowResult.showScene
        payload["load_scene"] = adShowResult.adObject?.getLoadScene() ?: "unknown"
        // sdk_name falls back to an empty string here, not to "unknown" as the other keys do.
        payload["sdk_name"] = adShowResult.adUnitConfig?.adSdkName?.sdkName ?: ""
        payload["ad_source_name"] = adShowResult.adObject?.getScene() ?: "unknown"
        payload["ad_instance_source_name"] = adShowResult.adObject?.getStatusMessage() ?: "unknown"
        payload["unit_id"] = adShowResult.adUnitConfig?.unitId ?: "unknown"
        payload["ad_type"] = adShowResult.adUnitConfig?.adType?.typeName ?: "unknown"
        payload["show_count_index"] = adShowResult.status
        
        if (adShowResult.adObject is NativeAdObject) { // 原生广告记录比例
            payload["ad_ratio"] = (adShowResult.adObject as NativeAdObject).getRawAspectRatio()
        }
        
        AnalyticsTracker.logEvent("ad_show", payload)
    }

}
