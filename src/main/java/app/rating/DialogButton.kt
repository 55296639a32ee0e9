/*
 * Describes one dialog button that code outside the class can change only through the chained
 * with* methods, each of which returns the same instance.
 */
package app.rating

import androidx.appcompat.app.AppCompatDialog
import com.selsator.livewallpaper.common.ui.dialog.ActionType

class DialogButton(val text: CharSequence) {
    /**
     * Defaults to NEUTRAL, no callback and weight 1.0; because the setters are private, the with*
     * methods are the only way to change these values.
     */
    var actionType: com.selsator.livewallpaper.common.ui.dialog.ActionType =
        com.selsator.livewallpaper.common.ui.dialog.ActionType.NEUTRAL
        private set
    var callback: ((AppCompatDialog) -> Unit)? = null
        private set
    var weight: Float = 1.0f
        private set

    fun withActionType(actionType: ActionType): DialogButton {
        this.actionType = actionType
        return this
    }

    fun withCallback(callback: ((AppCompatDialog) -> Unit)?): DialogButton {
        this.callback = callback
        return this
    }

    fun withWeight(weight: Float): DialogButton {
        this.weight = weight
        return this
    }
}
