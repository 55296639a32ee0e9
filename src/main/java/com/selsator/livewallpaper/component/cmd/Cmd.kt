/*
 * Groups the constants used to route intents: command actions, main-page tab names, entry sources,
 * main activity origins and payment-page triggers. Action and TabName turn a raw name back into an
 * enum by a linear scan of their values. When nothing matches they fall back to a default instead
 * of failing. copyExtras carries one intent's extras over to another intent.
 */
package com.selsator.livewallpaper.component.cmd

import android.content.Intent
import android.text.TextUtils

abstract class Cmd(){

    enum class Action(val actionName: String) {
        Null("null"),
        OpenMainPageTab("open_main_page_tab"), //打开主页page Tab
        OpenWeatherDetail("open_weather_detail"), //打开天气详情页
        PreviewLiveWallpaper("preview_live_wallpaper"), //预览活动壁纸
        PreviewEvviNia("preview_static_wallpaper"), //预览静态壁纸
        Preview3dWallpaper("preview_3d_wallpaper"), //预览3D壁纸
        PreviewOpenTheme("preview_theme"), //预览主题
        OpenWidgetEdit("open_widget_edit"); //打开小部件编辑

        companion object {
            /**
             * Matching is exact and case-sensitive; null, empty or unknown names all map to Null,
             * so callers never get an exception.
             */
            fun fromActionName(actionName: String?): Action {
                if (TextUtils.isEmpty(actionName)) {
                    return Null
                }
                Action.values().forEach { action ->
                    if (action.actionName == actionName) {
                        return action
                    }
                }
                return Null
            }
        }
    }

    enum class TabName(val tabName: String) {
        Live("live"),
        Static("static"),
        Theme("theme"),
        Icon("icon"),
        Widget("widget");

        companion object {
            /**
             * Unlike Action, the fallback for null, empty or unrecognized names is the Live tab
             * rather than a dedicated null value.
             */
            fun fromTabName(tabName: String?): TabName {
                if (TextUtils.isEmpty(tabName)) {
                    return Live
                }
                TabName.values().forEach { tabNameObj ->
                    if (tabNameObj.tabName == tabName) {
                        return tabNameObj
                    }
                }
                return Live
            }
        }
    }

    companion object {

        fun copyExtras(fromIntent: Intent?, toIntent: Intent?){
            if(fromIntent == null || toIntent == null){
                return
            }
            // Returns early when there are no extras; otherwise putExtras copies every extra of
            // fromIntent into toIntent, overwriting keys toIntent already holds.
            if(fromIntent.extras == null){
                return
            }
            toIntent.putExtras(fromIntent)
        }
    }

    enum class FromEx(val value: String) {
        Widget("sys_widget_app"),
        Pop("msg_pop_app"),
        WeatherPop("msg_weather_pop_app"),
        NotifyBar("notify_bar"),
    }

    enum class MainActivityFrom(val value: Int){
        Null(0),
        Splash(1),
        Extra(2)
    }

    enum class GuidePaymentFrom(val cacheKey: String) {
        Guide("key_show_payment_page_guide_count"), //启动引导页拉起
        PayUnlock("key_show_pay_unlock"), //锁屏界面点击解锁拉起
        ForcePayUnlock(""), //决策付费拉起
        HomeTipGuide(""), //首页tips引导气泡拉起
        UserClick("") //用户主动点击拉起
    }

}
