/*
 * A Parcelable holder for a permission name and two resource ids. They are written and read back
 * in the same order: the string first, then the two ints.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

open class PermissionInfo(
    var permission: String?,
    var titleRes: Int,
    var descriptionRes: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(permission)
        dest.writeInt(titleRes)
        dest.writeInt(descriptionRes)
    }

    /**
     * The reads must follow the order used in writeToParcel. Swapping the two readInt calls would
     * silently exchange titleRes and descriptionRes.
     */
    constructor(inParcel: Parcel) : this(
        permission = inParcel.readString(),
        titleRes = inParcel.readInt(),
        descriptionRes = inParcel.readInt()
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which is where Android's Parcelable
        // machinery looks for it.
        @JvmField
        val CREATOR: Parcelable.Creator<PermissionInfo?> = object : Parcelable.Creator<PermissionInfo?> {
            override fun createFromParcel(source: Parcel): PermissionInfo? {
                return PermissionInfo(source)
            }

            override fun newArray(size: Int): Array<PermissionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
