/*
 * Holds one gallery widget's settings as a Gson-mapped, Java-serializable data class: colour
 * strings, background, border and current image paths, overlay text with size, offsets and font
 * path, an interval, and image and photo lists. Every constructor parameter has a default, so a
 * no-arg constructor exists, and a JSON object lacking a key leaves that field at its default.
 */
package com.selsator.livewallpaper.widget.widgets.calendar.data

import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

/**
 * For the JVM, the String getters of fontColor and bgColor are renamed to getFontColor_2 and
 * getBgColor_2, which frees the names getFontColor and getBgColor for the Int-returning functions
 * below. Their JSON keys are textColor and backgroundColor.
 */
data class BlueskyGalleryConfig(
    @SerializedName("textColor")
    @get:JvmName("getFontColor_2")
    var fontColor: String = "#000000",
    
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",
    
    @SerializedName("backgroundImage2")
    val backgroundImage2: String = "",
    
    @SerializedName("currentImage")
    val currentImage: String = "",
    
    @SerializedName("backgroundColor")
    @get:JvmName("getBgColor_2")
    val bgColor: String = "#FFFFFF",
    
    @SerializedName("borderImage")
    val borderImage: String = "",
    
    @SerializedName("text")
    val text: String = "",
    
    @SerializedName("textSize")
    val textSize: Double = 0.0,
    
    @SerializedName("interval")
    val interval: Int = 30,
    
    @SerializedName("textPositionVOffset")
    val textPositionVOffset: Double = 0.0,
    
    @SerializedName("textPositionHOffset")
    val textPositionHOffset: Double = 0.0,
    
    @SerializedName("images")
    val images: List<String> = emptyList(),
    
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String = "common/SF-UI-Display-Black.ttf",
    
    @SerializedName("widget_flutter")
    val widgetFlutter: Double = 0.0,
    
    @SerializedName("photoItemList")
    val photoItemList: List<PhotoItem> = emptyList()
) : Serializable {

    // Colour strings parsed into colour ints
    fun getBgColor(): Int = ColorUtils2.parseColor(bgColor)
    /**
     * fontColor is the only var, so this parses whatever value it holds at call time.
     */
    fun getFontColor(): Int = ColorUtils2.parseColor(fontColor)
}
