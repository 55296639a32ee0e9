/*
 * Retargets the intent in place to WidgetClickReceiver, adding the widget id as a string and the
 * handling class's name, then returns it.
 */
@file:JvmName("ClickIntentBuilder")

package app.widget.click

import android.content.Context
import android.content.Intent

fun Intent.buildClickIntent(
    context: Context,
    widgetId: Int,
    cls: Class<*>
): Intent {
    setClass(context, WidgetClickReceiver::class.java)
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    action = "action_handle_click"
    putExtra("widgetId", widgetId.toString())
    putExtra("key_handle_class", cls.name)
    return this
}
