/*
 * Shows loading feedback in two ways: an overlay view added over a page root, and a progress
 * dialog over whichever activity AppLifecycleMonitor reports on top. Each holder keeps at most one
 * view or dialog. A new show first removes the previous one, and hiding clears the reference so
 * the next show starts fresh.
 */
package loading

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import app.activity.AppLifecycleMonitor
import app.databinding.LoadingBinding

/** A loading view laid over a page's root while its content loads. */
class LoadingOverlay {
    private var view: View? = null

    fun show(root: View) {
        val parent = root as? ViewGroup ?: return
        // The overlay already sits in this same root, so it is kept rather than inflated again.
        if (view?.parent === parent) return
        hide()
        view = LoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false).root.also {
            // MATCH_PARENT in both directions lets the overlay cover the whole root.
            parent.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun hide() {
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }
}

/** A modal progress dialog. */
class LoadingDialog(activity: Activity) : Dialog(activity) {
    init {
        setContentView(ProgressBar(activity))
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

/** A loading dialog over the activity on top. */
class LoadingController {
    private var dialog: LoadingDialog? = null

    fun showDialog() {
        // With no top activity there is nothing to host the dialog, so nothing is shown.
        val activity = AppLifecycleMonitor.instance.topActivity ?: return
        // A finishing or destroyed activity cannot host a new dialog window.
        if (activity.isFinishing || activity.isDestroyed) return
        dismissDialog()
        dialog = LoadingDialog(activity).also { it.show() }
    }

    fun dismissDialog() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
