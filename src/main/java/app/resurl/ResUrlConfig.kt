/*
 * Builds a ResUrlConfig from a loosely typed parsed map by reading a root string and passing any
 * nested map to ResUrlMap.fromJson.
 */
package app.resurl

import valrovio.AnalyticsTracker

class ResUrlConfig(var resUrlRoot: String = "",var resUrlConfig:ResUrlMap? = null,tracker:AnalyticsTracker? = null){

    companion object ResUrlConfigFactory{

        fun fromJson(map:Map<*,*>?):ResUrlConfig{
            val config = ResUrlConfig()
            // A null input returns the defaults: an empty root and no map.
            if(map == null) return config

            // A missing or non-String value also leaves the root empty.
            config.resUrlRoot = map["res_url_root"] as? String ?: ""

            val resUrlConfig = map["res_url_config"]
            if(resUrlConfig != null && resUrlConfig is Map<*, *>) {
                config.resUrlConfig = ResUrlMap.fromJson(resUrlConfig)
            }

            return config
        }

    }
}
