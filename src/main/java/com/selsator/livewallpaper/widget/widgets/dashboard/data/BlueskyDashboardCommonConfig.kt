/*
 * Holds a dashboard widget's shared look (text and background colours, background and border
 * images, font paths) and its weather location, read from JSON through the Gson SerializedName
 * keys and implementing Serializable. Colours stay as hex strings and become colour ints only when
 * getBgColor or getFontColor is called.
 */
package com.selsator.livewallpaper.widget.widgets.dashboard.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2 as ColorUtils

data class BlueskyDashboardCommonConfig(
    @SerializedName("textColor")
    var fontColor: String = "#000000",
    @SerializedName("backgroundColor")
    val bgColor :String = "#FFFFFF",
    @SerializedName("backgroundImage")
    val backgroundImage:String="",

    @SerializedName("backgroundImage2")
    val backgroundImage2:String="",

    /**
     * 外框标数据
     */
    @SerializedName("borderImage")
    val borderImage:String="",
    @SerializedName("fontFamilyPath")
    val fontFamilyPath:String="common/SF-UI-Display-Black.ttf",
    @SerializedName("fontFamilyDefaultPath")
    val fontFamilyDefaultPath:String="",
    @SerializedName("dayOfHours")
    val dayOfHours:Int = 24,

    /**
     *  城市ID--天气
     */
    @SerializedName("cityId")
    val cityId:String="101280701",


    /**
     * 城市名称--天气
     */

    @SerializedName("province")
    val province:String = "广东",
    @SerializedName("city")
    val city:String = "珠海",@SerializedName("district")
    val district:String = "香洲",

    @SerializedName("weatherIcons")
    val weatherIcons: List<String> = emptyList(),

    ) :Serializable
{

    // Parses bgColor on every call rather than caching it, so the result always follows the stored
    // string.
    fun getBgColor() = ColorUtils.parseColor(bgColor)
    // Reads the current fontColor, so a reassignment shows up on the next call.
    fun getFontColor() = ColorUtils.parseColor(fontColor)
}
