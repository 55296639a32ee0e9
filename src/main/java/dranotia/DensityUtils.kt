/*
 * Converts dp to whole pixels by adding 0.5 before truncating (10dp at density 2.75 gives 28), and
 * reports true unless a valid build's incremental version contains CN.
 */
package dranotia

import android.content.Context
import android.os.Build
import android.text.TextUtils

object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun isNotChineseBuild(): Boolean {
        return if (BuildChecker().isValid()) {
            -1 == TextUtils.indexOf(Build.VERSION.INCREMENTAL, "CN")
        } else {
            true
        }
    }
}
