/*
 * Converts dp to rounded pixels, using density 1 when it is not positive; 10.3dp at density 2
 * gives 21.
 */
package dranotia

import android.content.Context

object DensityUtils2 {
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density

        return (dp * (if (density <= 0) 1f else density) + 0.5f).toInt()
    }
}
