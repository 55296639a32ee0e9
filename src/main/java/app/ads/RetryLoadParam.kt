/*
 * Load parameters with auto-show and shown flags and a retry count that always reads as at least
 * 1.
 */
package app.ads

import android.app.Activity

class RetryLoadParam(activity: Activity, placeId: String, loadScene: String) : AdLoadParam(activity, placeId, loadScene){
    /** 是否在广告加载成功后自动展示广告 */
    var autoShow = false
    var shown = false
    /** 加载失败后重试的次数 */
    var retryCount = 1
        get() = if (field < 1) 1 else field
}
