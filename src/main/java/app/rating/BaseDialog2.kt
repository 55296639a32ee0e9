/*
 * Abstract dialog base that catches exceptions from show and dismiss, so a failing window call
 * never reaches the caller. It logs show and dismiss events tagged with the runtime subclass name.
 * Subclasses get onCancelableChanged only when the cancelable value actually changes. An optional
 * DialogListener can be attached through the chainable setListener.
 */
package app.rating

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AppCompatDialog

import app.events.EventLogger

abstract class BaseDialog2(context: Context, themeResId: Int): AppCompatDialog(context, themeResId),
    DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    var listener: DialogListener? = null
        private set
    /**
     * Starts false, so on a fresh dialog setCancelable(true) fires the hook but
     * setCancelable(false) does not.
     */
    private var cancelable = false
    /**
     * Any exception from the platform dismiss is discarded.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {}
    }

    override fun setCancelable(newCancelable: Boolean) {
        super.setCancelable(newCancelable)
        // Super is always called, but the hook only runs on a change, e.g. calling
        // setCancelable(false) twice triggers no hook.
        if (cancelable != newCancelable) {
            cancelable = newCancelable
            onCancelableChanged(cancelable)
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // javaClass.simpleName gives the concrete subclass, e.g. SettingGuideDialog rather than
        // BaseDialog2.
        EventLogger.instance.logEvent("blsk_event_dlg_dismiss", javaClass.simpleName)
    }

    override fun onShow(dialog: DialogInterface?) {
        EventLogger.instance.logEvent("blsk_event_dlg_show", javaClass.simpleName)
    }

    interface DialogListener {
        fun onAction()
        fun onDismiss()
    }

    /**
     * Returns this so the listener can be set while building the dialog.
     */
    fun setListener(listener: DialogListener): BaseDialog2 {
        this.listener = listener
        return this
    }

    protected open fun onCancelableChanged(newCancelable: Boolean) {}

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
