/*
 * Reuses AnalogClockWidget unchanged, passing the context and tag straight through.
 */
package clock

import android.content.Context

class WidgetHelper(
    context: Context, tag: String
) : AnalogClockWidget(context, tag)
