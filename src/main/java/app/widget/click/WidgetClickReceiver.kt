/*
 * Broadcast entry point for widget taps. It does no work itself and passes the context and intent
 * straight to WidgetClickHandleFacade.
 */
package app.widget.click

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selsator.livewallpaper.widget.clickhandle.WidgetClickHandleFacade

/**
 * Target of the intents built by [buildClickIntent]: hands the tap to the handler class named in
 * "key_handle_class".
 */
class WidgetClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WidgetClickHandleFacade.handle(context, intent)
    }
}
