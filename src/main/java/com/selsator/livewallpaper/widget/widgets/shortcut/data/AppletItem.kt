/*
 * Describes one shortcut applet tile whose fields Gson maps by the annotated JSON keys, and it is
 * Serializable so it can be passed whole. Colors are stored as strings and parsed on demand by the
 * two getters.
 */
package com.selsator.livewallpaper.widget.widgets.shortcut.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

/**
 * Only fontColor is a var; every other field stays fixed after construction.
 */
data class AppletItem(
    //动作类型
    @SerializedName("appletType")
    val appletType: String,
    //背景色
    @SerializedName("backgroundColor")
    val bgColor: String,
    //背景图
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    //边框图
    @SerializedName("borderImage")
    val borderImage: String,
    //字体颜色
    @SerializedName("textColor")
    var fontColor: String,
    //icon
    @SerializedName("appletIcon")
    val appletIcon: String = "",
    @SerializedName("appletAppId")
    val appletAppId: String = "",
    //目标path
    @SerializedName("targetPath")
    val targetPath: String = "",
    //名称
    @SerializedName("appletName")
    val appletName: String = "",
    @SerializedName("provinceName")
    val provinceName: String = "",
    @SerializedName("widthDP")
    val widthDP: Float,
    @SerializedName("heightDP")
    val heightDP: Float,
) : Serializable {
    /**
     * Fills all ten string fields with empty strings and both sizes with 0f, so an instance can be
     * built without any JSON.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", "", 0f, 0f)

    // Parsed color value of the bgColor string
    fun getBgColor(): Int = ColorUtils2.parseColor(bgColor)

    // Parsed color value of the fontColor string
    fun getFontColor(): Int = ColorUtils2.parseColor(fontColor)
}
