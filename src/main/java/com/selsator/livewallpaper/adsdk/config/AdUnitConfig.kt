/*
 * Gson model of one ad unit: place id, unit id, display and click limits, and the SDK and type
 * strings. The two strings are turned into AdSdkName and AdType on first access, and the results
 * are cached in the private fields.
 */
package com.selsator.livewallpaper.adsdk.config

import com.selsator.livewallpaper.adsdk.model.AdSdkName
import com.selsator.livewallpaper.adsdk.model.AdType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdUnitConfig:Serializable {

    /**
     * Filled on the first read of adSdkName; later reads skip the fromSdkName lookup.
     */
    private var adSdkNameCache:AdSdkName? = null

    /**
     * Filled on the first read of adType, the same way as adSdkNameCache.
     */
    private var adTypeCache:AdType? = null

    @SerializedName("disable")
    var disable:Boolean = false
        private set

    @SerializedName("showCount")
    var showCount:Int = 0
        private set

    @SerializedName("showInterval")
    var showInterval:Long = 0

    @SerializedName("sdk")
    private val sdkNameString = ""

    @SerializedName("type")
    private val adTypeString = ""

    @SerializedName("id")
    var placeId:String = ""

    @SerializedName("unitId")
    val unitId: String = ""

    @SerializedName("clickCount")
    val clickCount: Int = 99

    val adSdkName:AdSdkName
        get() {
            if (adSdkNameCache != null) {
                return adSdkNameCache!!
            }

            val adSdkName = AdSdkName.fromSdkName(sdkNameString)
            adSdkNameCache = adSdkName
            return adSdkName!!
        }

    val adType:AdType
        get() {
            if (adTypeCache != null) {
                return adTypeCache!!
            }

            val adType = AdType.fromTypeName(adTypeString)
            adTypeCache = adType
            return adType!!
        }

    /**
     * True for every sdk string except Admob's sdkName, including an empty string, so any
     * non-Admob unit is treated as needing SDK initialization first.
     */
    fun shouldWaitSDKInit():Boolean{
        return sdkNameString != AdSdkName.Admob.sdkName
    }

}
