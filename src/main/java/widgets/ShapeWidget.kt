/*
 * Adds nothing to BaseWidget, so rendering follows the base class unchanged.
 */
package widgets

import android.content.Context

class ShapeWidget(context: Context, tag: String) : BaseWidget(context, tag) {



}
