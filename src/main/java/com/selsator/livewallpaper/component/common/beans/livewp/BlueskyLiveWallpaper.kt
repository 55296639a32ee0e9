/*
 * Models one live wallpaper read from JSON, with its category, author, preview and video fields,
 * tags and counts. Identity rests on wallpaper_id alone: equals, hashCode and getIdString all
 * derive from it, so lists and sets treat two objects with the same id as one wallpaper. Small
 * helpers turn the voice_type and pstatus codes into booleans.
 */
package com.selsator.livewallpaper.component.common.beans.livewp

import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyContestInfo
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperTag
import com.google.gson.annotations.SerializedName
import com.tool.commonlib.utils.GsonUtils

class BlueskyLiveWallpaper(
    @SerializedName("name") val wname: String,
    @SerializedName("cname") val cname: String,
    @SerializedName("cid") val cid: Int, //cid
    @SerializedName("price") val price: Int,
    @SerializedName("ptype") val ptype: Int,
    @SerializedName("type") val wtype: Int,
    @SerializedName("aid") val author_uid: Int, // aid
    @SerializedName("aname") val author: String, // aname
    @SerializedName("aimage") val author_img: String,
    @SerializedName("likes_count") val likes: Int,
    @SerializedName("sdata") val s_data: String?,
    @SerializedName("cdata") val cpack: String,
    @SerializedName("id") val wallpaper_id: Int,
    @SerializedName("scan") val mobile_scan: Int,
    @SerializedName("hot") val mobile_hot: Int,
    @SerializedName("resolution") val mobile_resolution: String, // 分辨率
    @SerializedName("preview_image") val mobile_preview_jpg: String,
    @SerializedName("preview_video") val mobile_preview_video: String,
    @SerializedName("mobile_video") val mobile_video: String?,
    //0没有声音，1有声音
    @SerializedName("voice_type") val mobile_voice_type: Int,
    @SerializedName("pstatus") val platform_available_status: Int,
    @SerializedName("mobile_likes") var mobile_likes: Int,
    @SerializedName("contest_info") var contest_info: BlueskyContestInfo?,
    @SerializedName("tag") val tag: List<BlueskyWallpaperTag>,
    @SerializedName("total") val total: Int
) : BlueskyCommonData(){
    companion object{
        /**
         * Casting to the nullable type lets a null result from GsonUtils pass through as null
         * instead of throwing.
         */
        fun fromJson(s:String?) = GsonUtils.fromJsonClass(s,BlueskyLiveWallpaper::class.java) as BlueskyLiveWallpaper?
    }
    //主要是判断是否支持声音设置
    fun enableDisplayVoiceSetting(): Boolean = mobile_voice_type == 1

    override fun equals(other: Any?): Boolean {
        // Only the id is compared: two wallpapers with id 7 but different names or like counts are
        // equal, and null or another class gives false.
        return !(other == null || other !is BlueskyLiveWallpaper) && (other.wallpaper_id == wallpaper_id)
    }

    override fun hashCode(): Int {
        // Returning the id keeps hashCode consistent with equals; for example, id 7 hashes to 7.
        return wallpaper_id
    }

    override fun getIdString(): String {
        return "$wallpaper_id"
    }

    //pstatus字段为 2 表示手机&PC
    fun isContainPhoneAndPC():Boolean{
        // Only 2 counts; any other value, such as 0 or 1, yields false.
        return this.platform_available_status == 2
    }
}
