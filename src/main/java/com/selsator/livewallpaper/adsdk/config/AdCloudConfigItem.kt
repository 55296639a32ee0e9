/*
 * Gson model of one user group's ad and UI settings, such as ad counts, intervals, timeouts,
 * percentages and per-scene maps. Each field has a default, which stays in place when its key is
 * missing from the JSON.
 */
package com.selsator.livewallpaper.adsdk.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With no constructor parameters the class has a no-arg constructor, so Gson can use it and the
 * initializers below provide the defaults.
 */
class AdCloudConfigItem : Serializable{

    //用户分群组id
    @SerializedName("gp")
    val groupName:String = ""

    //首页列表最多广告个数
    @SerializedName("home_max_native")
    val mainPageListNativeMax:Int = 1

    //回前后台间隔
    @SerializedName("to_foreground")
    val backToFrontTime:Int = 30*1000

    //是否显示评论对话框
    @SerializedName("show_rate_dialog")
    var showRateDialog:Boolean = false
        /**
         * A private setter does not block deserialization, because Gson writes the field by
         * reflection.
         */
        private set

    //整体展示广告的概率
    @SerializedName("ad_percent")
    val showAdScenePercentMap: Map<String, Int> = HashMap()

    //弹出展示的widget列表
    @SerializedName("pop_widget")
    val popWidgets:List<String> = emptyList()

    //第几天不展示Lang弹窗，默认值为0
    @SerializedName("inst_day_for_language")
    var instDayForLanguageSet:Int = 0

    //弹窗提示个人订阅展示概率百分比
    @SerializedName("result_pay_guide_percent")
    var payGuidePercent: Int = 0
        /**
         * No range check is done here, so a value outside 0..100 is passed through unchanged.
         */
        private set

    //弹窗提示个人订阅展示概率百分比。解锁的壁纸
    @SerializedName("unlock_pay_guide_percent")
    var unlockPayGuidePercent: Int = 0
        /**
         * Read separately from payGuidePercent so the two cases can differ; the default is 0.
         */
        private set

    //首页天气入口
    @SerializedName("enable_weather_entry")
    val enableWeatherEntry = true

    //启动页广告加载超时时间
    @SerializedName("appopen_load")
    val splashLoadTimeout:Long = 1000L * 10

    //壁纸列表第一条出广告条件
    @SerializedName("native_first")
    val wallpaperNativeFirst: Int = 3

    //壁纸列表第一条后间隔的广告条件
    @SerializedName("native_next")
    val wallpaperNativeNext: Int = 4

    //广告加载间隔
    @SerializedName("ad_load_interval")
    val adLoadInterval:Long = 1000L * 3

    //激励广告最大等待加载时间
    @SerializedName("wait_rewarded")
    val waitRewardLoadTime = 1000L * 15

    //没有展示过广告时切换壁纸次数
    @SerializedName("switch_ad_count")
    val switchWallpaperCountOnNoShowAd:Int = 10

    //native广告按钮动画重复次数（按场景）
    @SerializedName("native_btn_am_rpt_count_scene")
    val nativeBtnAmRepeatCount:Map<String,Int> = HashMap<String,Int>()
}
