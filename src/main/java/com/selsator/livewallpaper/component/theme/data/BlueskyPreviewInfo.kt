/*
 * Holds the video, full image and small image URLs of a preview, filled by Gson or rebuilt from a
 * Parcel. writeToParcel and createFromParcel both use the order video, image, small, so a field
 * change must update both. getThumbnail and isVideo choose from these URLs by checking which ones
 * are empty.
 */
package com.selsator.livewallpaper.component.theme.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyPreviewInfo(
    @SerializedName("video") val videoUrl: String,
    @SerializedName("image") val imageUrl: String,
    @SerializedName("small") val smallImageUrl: String,
): Parcelable, Serializable {
    class BlueskyPreviewInfoCreator : Parcelable.Creator<BlueskyPreviewInfo> {
        override fun createFromParcel(parcel: Parcel): BlueskyPreviewInfo {
            return BlueskyPreviewInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int) = arrayOfNulls<BlueskyPreviewInfo?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlueskyPreviewInfo> = BlueskyPreviewInfoCreator()
    }

    /**
     * With three empty strings, isVideo is false and getThumbnail returns an empty string.
     */
    constructor(): this("", "", "")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(videoUrl)
        out.writeString(imageUrl)
        out.writeString(smallImageUrl)
    }

    /**
     * Falls back to the full image only when the small one is empty. For example, small "" and
     * image "a.jpg" gives "a.jpg".
     */
    fun getThumbnail(): String {
        return if (smallImageUrl.isNotEmpty()) smallImageUrl else imageUrl
    }

    val isVideo: Boolean
        get() = videoUrl.isNotEmpty()
}
