/*
 * Identifies the device maker by a substring match on the manufacturer name, which is lowercased
 * once when the object is first used.
 */
package wallpaper

import android.os.Build

// 定义品牌的提供者
internal object DeviceBrand {
    @JvmField
    val manufacturer = Build.MANUFACTURER.lowercase()

    fun isHuawei(): Boolean {
        return manufacturer.contains("huawei")
    }

    fun isOppo(): Boolean {
        return manufacturer.contains("oppo")
    }

    fun isXiaomi(): Boolean {
        return manufacturer.contains("xiaomi")
    }

    fun isVivo(): Boolean {
        return manufacturer.contains("vivo")
    }
}
