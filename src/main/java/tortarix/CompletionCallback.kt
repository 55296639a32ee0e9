/*
 * Completes the shared signal when a notification is shown or cancelled, and marks a cancellation
 * in the shared boolean holder.
 */
package tortarix

import app.notification.NotificationPresenter
import kotlin.jvm.internal.Ref
import coroutines.CompletionSignal

internal class CompletionCallback(
    private val shown: Ref.BooleanRef,
    private val deferred: CompletionSignal
) : NotificationPresenter.Listener {

    override fun onShown() {
        deferred.complete()
    }

    override fun onCancelled() {
        // The flag is set before completing, so code resumed by the signal already sees it.
        shown.element = true
        deferred.complete()
    }
}
