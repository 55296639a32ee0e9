/*
 * Shows the card_action layout as an activity dialog sized to 80% of the display width. The action
 * button and the icon each notify the inherited listener and then dismiss the dialog.
 */
package app.rating

import android.content.Context
import android.view.View
import app.databinding.CardActionBinding

class ConfirmDialog(context: Context) : ActivityDialog(context) {

    private val binding by lazy { CardActionBinding.inflate(layoutInflater) }

    override fun createContentView(): View = binding.root

    override fun setupViews() {
        super.setupViews()
        window?.apply {
            val params = attributes
            // For example, a display 1080 px wide gives a width of 864 px.
            params.width = (this@ConfirmDialog.context.resources.displayMetrics.widthPixels * 0.8).toInt()
            attributes = params
        }
        setupButtons()
    }

    private fun setupButtons() {
        with(binding) {
            cardActionButton.setOnClickListener {
                listener?.onAction()
                dismiss()
            }
            cardIconView.setOnClickListener {
                listener?.onDismiss()
                dismiss()
            }
        }
    }
}
