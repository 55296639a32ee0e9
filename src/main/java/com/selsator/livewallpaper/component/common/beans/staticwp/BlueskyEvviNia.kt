/*
 * Describes one static wallpaper as Gson reads it from JSON, with file URLs, category, price,
 * author, counts, contest info and tags, on top of BlueskyCommonData. Identity rests only on id:
 * equality, hash and the id string all come from it. Two instances with the same id match in sets
 * and maps even if their other fields differ. fromJson builds an instance from a JSON string.
 */
package com.selsator.livewallpaper.component.common.beans.staticwp

import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyContestInfo
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperTag
import com.google.gson.annotations.SerializedName
import com.tool.commonlib.utils.GsonUtils

class BlueskyEvviNia(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val wname: String?,
    @SerializedName("mobile_file_640")
    val mobile_file_640: String?,
    @SerializedName("mobile_file_1k")
    val mobile_file_1k: String?,
    @SerializedName("cid")
    val cid: Int,
    @SerializedName("cname")
    val cname: String,
    @SerializedName("price")
    val price: Int,
    @SerializedName("ptype")
    val ptype: Int,
    @SerializedName("wtype")
    val wtype: Int,
    @SerializedName("hot")
    val mobile_hot: Int,
    @SerializedName("resolution")
    val mobile_resolution: String,
    @SerializedName("aid")
    val author_uid: Int,
    @SerializedName("a_img")
    val author_img: String,
    @SerializedName("aname")
    val author: String,
    @SerializedName("storage")
    val storage: Int,
    @SerializedName("view")
    val view: Int,
    @SerializedName("likes_count")
    val likes: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("download_cnt")
    val download_cnt: Int,
    @SerializedName("platform_available_status")
    val platform_available_status: Int,

    @SerializedName("mobile_likes")
    var mobile_likes: Int,
    @SerializedName("contest_info")
    var contest_info: BlueskyContestInfo?,

    @SerializedName("sdata")
    val s_data: String?,
    @SerializedName("cdata")
    val cpack: String,
    @SerializedName("total")
    val total: Int,
    @SerializedName("tags")
    val tags: List<BlueskyWallpaperTag>?
) : BlueskyCommonData() {

    // Equal when the other object is also a BlueskyEvviNia with the same id, and every other field
    // is ignored.
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is BlueskyEvviNia) return false
        return other.id == this.id
    }

    // Uses id directly, which matches equals, so equal objects share a hash.
    override fun hashCode(): Int {
        return id
    }

    // Gives the id as decimal text, so an id of 42 yields "42".
    override fun getIdString(): String {
        return this.id.toString()
    }

    // True only when platform_available_status is exactly 2, and any other value gives false.
    fun isContainPhoneAndPC() : Boolean {
        return this.platform_available_status == 2
    }

    companion object {
        /**
         * Hands parsing to GsonUtils.fromJsonClass, and the nullable return type means callers
         * must handle null.
         */
        fun fromJson(str: String?):BlueskyEvviNia? {
            return GsonUtils.fromJsonClass(str, BlueskyEvviNia::class.java)
        }
    }

}
