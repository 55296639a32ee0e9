/*
 * Holds one sub renderer's output and the layout slot it fills.
 */
package app.widget.render

import android.widget.RemoteViews

data class SubWidgetResult(
    val layoutId: Int,
    val renderDelayMs: Long,
    val views: RemoteViews?
)
