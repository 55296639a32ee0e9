/*
 * Carries a category id and name, filled by Gson from JSON and passed between Android components
 * as a Parcel.
 */
package com.selsator.livewallpaper.component.theme.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyCategory(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = ""
): Parcelable, Serializable {

    class BlueskyCategoryCreator : Parcelable.Creator<BlueskyCategory> {
        override fun createFromParcel(parcel: Parcel): BlueskyCategory {
            // Reads the int, then the string, in the order writeToParcel writes them. The !!
            // throws if the stored string was null.
            return BlueskyCategory(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int) = arrayOfNulls<BlueskyCategory?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlueskyCategory> = BlueskyCategoryCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }
}
