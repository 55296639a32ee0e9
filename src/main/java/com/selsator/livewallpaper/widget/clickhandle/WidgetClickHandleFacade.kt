/*
 * Forwards a widget click to a fresh instance of the handler class named in the intent's
 * "key_handle_class" extra. It returns quietly when the extra is absent, the class does not
 * implement the interface, or loading or handling throws.
 */
package com.selsator.livewallpaper.widget.clickhandle

import android.content.Context
import android.content.Intent

object WidgetClickHandleFacade : IWidgetClickHandle {

    override fun handle(context: Context, intent: Intent) {
        val clsName = intent.getStringExtra("key_handle_class") ?: return
        try {
            // Because initialize is false, the class's static initializers do not run here; they
            // run no later than the newInstance call below.
            val cls = Class.forName(clsName, false, IWidgetClickHandle::class.java.classLoader)
            if (!IWidgetClickHandle::class.java.isAssignableFrom(cls)) {
                return
            }
            val handle = (cls.newInstance() as IWidgetClickHandle)
            handle.handle(context.applicationContext, intent)
        } catch (e: Exception) {
        }
    }

}
