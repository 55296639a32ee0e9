/*
 * Forwards the launcher's widget-placed broadcast to PendingWidgetManager.onWidgetCreated, which
 * reads the ids from the intent and binds the config.
 */
package app.widget2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives "com.selsator.livewallpaper.action_create_widget", the callback that
 * requestPinAppWidget sends once the launcher has placed the widget.
 */
class WidgetCreateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PendingWidgetManager.onWidgetCreated(context, intent)
    }
}
