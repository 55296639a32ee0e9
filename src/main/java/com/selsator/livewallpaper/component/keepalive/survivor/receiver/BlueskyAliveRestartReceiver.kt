/*
 * Declares a broadcast receiver with an empty onReceive, so any broadcast delivered to it does
 * nothing.
 */
package com.selsator.livewallpaper.component.keepalive.survivor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class BlueskyAliveRestartReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
