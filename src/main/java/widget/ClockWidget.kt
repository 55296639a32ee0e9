/*
 * A FixedSizeLayout under this name, passing context and tag through unchanged.
 */
package widget

import android.content.Context
import app.photopanel.FixedSizeLayout

class ClockWidget(context: Context, tag: String) : FixedSizeLayout(context, tag)
