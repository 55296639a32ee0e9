/*
 * Holds a referrer's source and medium, both starting as "unknown", and round-trips them through
 * an Android Parcel byte array. toBytes writes source then medium, and restoreFromBytes reads them
 * back in that order through the setters, so empty values become "unknown" again.
 */
package app.attribution

import android.os.Parcel
import android.text.TextUtils

class ReferrerInfo {
    private var source = "unknown"
    private var medium = "unknown"

    companion object {}

    fun setMedium(value: String?): ReferrerInfo {
        // A null or empty value falls back to "unknown" and never stores null.
        medium = if (TextUtils.isEmpty(value)) "unknown" else value!!
        return this
    }

    // 按 toBytes 写入的顺序依次读取 source 和 medium，解析异常时忽略
    fun restoreFromBytes(bytes: ByteArray?) {
        if (bytes == null) {
            return
        }
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            setSource(parcel.readString())
            setMedium(parcel.readString())
        } catch (e: Exception) {
        }
        // This runs after a caught parse error too, so the obtained Parcel is always recycled.
        parcel.recycle()
    }

    fun toBytes(): ByteArray {
        val parcel = Parcel.obtain()
        parcel.writeString(source)
        parcel.writeString(medium)
        val data = parcel.marshall()
        parcel.recycle()
        return data
    }

    fun getSource(): String {
        return source
    }

    fun isOrganic(): Boolean {
        return source.equals("organic", ignoreCase = true)
    }

    fun isUnknown(): Boolean {
        return source.equals("unknown", ignoreCase = true)
    }

    fun isKnown(): Boolean {
        return !isUnknown()
    }

    fun setSource(value: String?): ReferrerInfo {
        // A null or empty value maps to "unknown". For example, after setSource("") the method
        // isKnown() returns false.
        source = if (TextUtils.isEmpty(value)) "unknown" else value!!
        return this
    }
}
