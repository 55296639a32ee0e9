/*
 * Lowercases the device manufacturer once at class load so vendor checks match substrings.
 */
package app.pinshortcut

import android.os.Build
import java.util.Locale

abstract class DeviceInfo {

    companion object Vendor {
        val manufacturer: String = Build.MANUFACTURER.lowercase(Locale.getDefault())

        fun isOppo(): Boolean = manufacturer.contains("oppo")

    }
}
