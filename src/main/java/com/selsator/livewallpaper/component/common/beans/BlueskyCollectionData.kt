/*
 * Gson-mapped collection entry that a list can mix with other item types, and that converts into
 * live or static wallpaper beans. Identity is its id alone: equals and hashCode ignore every other
 * field, so two entries with the same id but different likes count as one in sets and maps.
 */
package com.selsator.livewallpaper.component.common.beans

import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.google.gson.annotations.SerializedName

data class BlueskyCollectionData(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val wname: String,
    @SerializedName("desc") val description: String,
    @SerializedName("author") val authorName: String,
    @SerializedName("author_image") val authorImg: String,
    @SerializedName("preview_image") val previewJpg: String,
    @SerializedName("hot_count") val hot: Int,
    @SerializedName("type") val wtype: Int,
    @SerializedName("download_count") val downloadCnt: Int,
    @SerializedName("likes_count") var likes: Int,
    @SerializedName("note_count") val commentCnt: Int,
    @SerializedName("like_time") val likeTime: Int,
    @SerializedName("status") val status: Int,
    @SerializedName("md5") val md5: String,
    @SerializedName("pay_type") val ptype: Int,
    @SerializedName("price") val price: Int
): BlueskyCommonData(DEFAULT_CONTENT_TYPE) {

    /**
     * id 相同，就认为是同一个对象
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is BlueskyCollectionData) {
            return other.id == this.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id
    }

    /**
     * Fills only the name, price, pay type, type, author fields, id, preview image and likes from
     * this entry. Everything else gets empty strings, zeros, nulls or an empty list, and likes is
     * passed into two positions.
     */
    fun toLiveWallpaper(): BlueskyLiveWallpaper {
        return BlueskyLiveWallpaper(
            wname, "", 0, price, ptype, wtype, 0, authorName, authorImg, likes,
            null, "", id, 0, 0, "", previewJpg, "", null, 0,
            0, likes, null, emptyList(), 0
        )
    }

    /**
     * Same kind of partial mapping; here the preview image is not passed on, and likes again fills
     * two positions.
     */
    fun toEvviNia(): BlueskyEvviNia {
        return BlueskyEvviNia(
            id, wname, null, null, 0, "", price, ptype, wtype, 0,
            "", 0, authorImg, authorName, 0, 0, likes, 0, 0, 0,
            likes, null, null, "", 0, emptyList()
        )
    }

    override fun toString(): String {
        return "BlueskyCollectionData(id=$id, wname=$wname, description=$description, authorName=$authorName, authorImg=$authorImg, previewJpg=$previewJpg, hot=$hot, wtype=$wtype, downloadCnt=$downloadCnt, likes=$likes, commentCnt=$commentCnt, likeTime=$likeTime, status=$status, md5=$md5, ptype=$ptype, price=$price)"
    }
}
