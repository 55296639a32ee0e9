/*
 * Lists the config documents a CloudConfigStore can be built for. The store passes its entry to
 * CloudConfigManager.getContentString. Each entry pairs the key name of a remote document with a
 * bundled asset path under config/. From IdABTestGroup on, the abtest and ecpm entries carry no
 * asset path.
 */
package com.selsator.livewallpaper.cloudcfg

enum class ConfigDataId(val keyName: String, val defaultAsset: String) {
    IdNull("null", ""),
    IdAdCloudCfg("ad_cloud_config", "config/ad_cloud_config.json"),
    IdPublicConfig("public_config", "config/public_config.json"),
    IdAdUnitConfig("ad_unit_config", "config/ad_unit_config.json"),
    IdNotifyPop("notificationcfg", "config/notification_config.json"),
    IdWeatherNotifyPop("weathercfg", "config/weather_notification.json"),
    IdABTestGroup("abtestgroup", ""),
    IdECPM("bs_ecpm_data", ""),
    IdPayPackage("pay_package_abtest", ""),
    IdEnableGDPR("enable_gdpr_abtest", ""),
    IdAddVIPButton("wp_vip_button_abtest", ""),
    IdShowLangButton("lang_page_show_button_abtest", ""),
    IdShowRecommendWPFirstly("show_recommend_wp_firstly_abtest", ""),
    IdShowDailyRecommend("show_daily_recommend_abtest", ""),
    IdSelectPayPackage("select_pay_package_abtest", "")
    ;

    companion object
}
