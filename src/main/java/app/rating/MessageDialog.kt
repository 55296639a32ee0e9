/*
 * Shows a dialog that only code can close. Its subtitle is filled from an optional message when
 * the dialog is created.
 */
package app.rating

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import app.databinding.DualTextRelativeBinding

class MessageDialog(private val activity: Activity, private var message: String? = null) :
    ActivityDialog(activity), View.OnClickListener {

    private val viewBinding: DualTextRelativeBinding by lazy {
        DualTextRelativeBinding.inflate(
            LayoutInflater.from(activity))
    }

    override fun createContentView(): View {
        return viewBinding.root
    }

    override fun setupViews() {
        // A null message leaves whatever subtitle text the layout already has.
        message?.let {
            viewBinding.subtitle.text = it
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
    }

    /**
     * Disabling both back-press and outside-touch cancelling means dismiss() must be called from
     * code.
     */
    init {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
