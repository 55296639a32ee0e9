/*
 * Coroutine body that logs a payment activity close event, with a flag for whether it was the
 * first resume.
 */
package com.selsator.livewallpaper.component.pay

import app.events.EventLogger
import kotlinx.coroutines.CoroutineScope

internal class PaymentCloseSuspendLambda(private val isFirstResume: Boolean) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        EventLogger.logEvent("payment_activity_close", isFirstResume)
    }
}
