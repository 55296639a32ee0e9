/*
 * Scales by the display density; for example, 4 dp at density 2.75 gives 11.0 pixels, left
 * unrounded.
 */
package display

import android.content.Context
import android.util.TypedValue

/** dp to pixels as a Float, for drawing sizes (stroke widths, text sizes, coordinates). */
object DisplayUtils {
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}
