/*
 * Each process builds one AliveCore with its own type. startDelayedDispatch picks the receiver
 * opposite to that type and posts an explicit broadcast to it on the main looper after
 * DISPATCH_DELAY_MS.
 */
package com.selsator.livewallpaper.component.keepalive

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.selsator.livewallpaper.component.keepalive.survivor.receiver.BlueskyAliveReceiver
import com.selsator.livewallpaper.component.keepalive.survivor.receiver.BlueskyAliveRestartReceiver

/**
 * Keeps the two processes up: after a delay the main process wakes the "master" process through
 * BlueskyAliveReceiver, and the master process wakes the main one through
 * BlueskyAliveRestartReceiver.
 */
class AliveCore(private val application: Application, private val processType: ProcessType) {
    enum class ProcessType { Main, Alive }

    fun startDelayedDispatch() {
        val target = when (processType) {
            ProcessType.Main -> BlueskyAliveReceiver::class.java
            ProcessType.Alive -> BlueskyAliveRestartReceiver::class.java
        }
        // Every call posts a separate send and nothing here cancels one, so two calls within the
        // delay give two broadcasts.
        Handler(Looper.getMainLooper()).postDelayed({
            application.sendBroadcast(Intent(application, target))
        }, DISPATCH_DELAY_MS)
    }

    private companion object {
        const val DISPATCH_DELAY_MS = 3000L
    }
}
