/*
 * Shows a confirmation dialog with a centered text body and two weighted buttons, and reports
 * which button the user chose through onFinish.
 */
package app.rating

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.selsator.livewallpaper.R

object DialogHelper {

    fun showConfirmDialog(context: Context, onFinish: (cancel: Boolean) -> Unit) {
        val view = TextView(context).apply {
            setText(R.string.confirm_content)
            gravity = Gravity.CENTER
            textSize = 15f
            setTextColor(context.resources.getColor(R.color.color_black))
        }
        // Back-press and outside taps are disabled, so onFinish can only be reached through one of
        // the two buttons.
        CommonDialog.Builder(context)
            .setMessageRes(R.string.confirm_message)
            .setContentView(view)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .addButton(
                R.string.negative_button,
                com.selsator.livewallpaper.common.ui.dialog.ActionType.NEGATIVE,
                1.1f
            ) {
                // Negative reports cancel as true and positive reports false; each callback
                // dismisses the dialog itself because the builder's click listener does not.
                onFinish(true)
                it.dismiss()
            }
            .addButton(
                R.string.positive_button,
                com.selsator.livewallpaper.common.ui.dialog.ActionType.POSITIVE,
                1.3f
            ) {
                onFinish(false)
                it.dismiss()
            }
            .createDialog()
            .show()
    }
}
