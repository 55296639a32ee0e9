/*
 * Declares a broadcast receiver whose onReceive body is empty, so every broadcast it receives is
 * accepted and ignored.
 */
package com.selsator.livewallpaper.component.keepalive.survivor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class BlueskyAliveReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
