/*
 * Reuses AnalogClockWidget unchanged, keeping all its sizes and loading steps.
 */
package clock

import android.content.Context

class ClockWidget(
    context: Context,
    tag: String
) : AnalogClockWidget(context, tag)
