/*
 * Holds a device-class flag that init sets once, and hashes strings into hex names.
 */
package player

import android.app.ActivityManager
import android.content.Context
import java.security.MessageDigest

/**
 * Helpers for the video cache: the device class and the cache file names.
 */
object CacheHelper {
    /**
     * Stays false until init runs, and also when no ActivityManager is available.
     */
    var isLowEndDevice = false
        private set

    fun init(context: Context) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        isLowEndDevice = am?.isLowRamDevice ?: false
    }

    /**
     * Lowercase hex with two digits per byte gives 32 characters for MD5's 16 bytes; the text is
     * encoded as UTF-8.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
