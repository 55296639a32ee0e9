package valrovio

import app.stats.UseTimesStats

object LoadingPageEvents {

    /**
     * 插屏广告展示
     * @param showForScene 进入场景
     * @param forLoadAd 是否通过load广告进入，(true/false)
     * @param fromEx 入口：跳转app
     * @param directFinish true表示直接finish,未发生广告展示
     * @param showAdError 广告错误
     * @param extra 外部扩展信息
     * @param fromActivity 在哪个ACTIVITY里调用loading页
     */
    fun reportLoadingPage(
        showForScene: String,
        forLoadAd: Boolean,
        fromEx: String,
        directFinish: Boolean,
        showAdError: String,
        extra: String,
        fromActivity: String
    ) {
        val map = HashMap<String, Any>()
        //进入场景
        map["show_for_scene"] = showForScene
        //是否通过load广告进入，(true/false)
        map["for_load_ad"] = forLoadAd
        //入口：跳转app
        map["from_ex"] = fromEx
        //直接finish
        map["direct_finish"] = directFinish
        //广告错误
        map["show_ad_error"] = showAdError
        //附加多维度参数
        map["extra"] = extra
        //Activity
        map["from_activity"] = fromActivity

        // fillPayload gets the map before logEvent. logEvent reads the map later on its worker
        // thread, so any change to the map must happen before that call.
        UseTimesStats.fillPayload(map, false, true)
        AnalyticsTracker.logEvent("loading_page", map)
    }

}
