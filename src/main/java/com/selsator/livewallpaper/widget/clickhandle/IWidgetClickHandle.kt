/*
 * Declares the contract for code that reacts to a widget click intent.
 */
package com.selsator.livewallpaper.widget.clickhandle

import android.content.Context
import android.content.Intent

interface IWidgetClickHandle {
    fun handle(context: Context, intent: Intent)
}
