/*
 * Computes MD5 digests and renders them as lowercase hex, two characters per byte. md5String
 * encodes text as UTF-8 and hands the bytes to md5Bytes, which digests them and passes the result
 * to bytesToHex. Both return null instead of throwing when a step fails.
 */
package dranotia

import java.nio.charset.Charset
import java.security.MessageDigest

abstract class Md5Utils {
    companion object {
        private val HEX_DIGITS = arrayOf(
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "a",
            "b",
            "c",
            "d",
            "e",
            "f"
        )

        fun bytesToHex(b: ByteArray): String {
            val sb = StringBuffer()
            var t: Int
            for (i in b.indices) {
                t = b[i].toInt()
                // Maps a signed byte to 0..255, so -1 becomes 255 and is written as ff.
                if (t < 0) t += 256
                sb.append(HEX_DIGITS[t / 16] + HEX_DIGITS[t % 16])
            }
            return sb.toString()
        }

        fun md5String(string: String?): String? {
            // Null input yields null.
            if (string == null) return null
            return try {
                md5Bytes(string.toByteArray(Charset.forName("UTF-8")))
            } catch (e: Exception) {
                null
            }
        }

        fun md5Bytes(byteArray: ByteArray): String? {
            var resultString: String? = null
            try {
                val md = MessageDigest.getInstance("MD5")
                resultString = bytesToHex(md.digest(byteArray))
            } catch (ex: Exception) {
            }
            return resultString
        }

    }
}
