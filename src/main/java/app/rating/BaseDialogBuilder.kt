/*
 * Collects dialog settings through chained setters that return the concrete builder type T, then
 * builds a CommonDialog in createDialog. createDialog inflates one of two layouts depending on
 * style. It then fills the header, message and button row from the stored fields and places the
 * subclass's createContentView result in the content frame. Button click listeners read the dialog
 * field at click time, so they act on the dialog made by the latest createDialog call. Setters
 * must run before createDialog, because the values are only read while the view is bound.
 */
package app.rating

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.selsator.livewallpaper.R
import image.ImageLoader

// T is the concrete builder type returned by the chained setters.
@Suppress("UNCHECKED_CAST")
abstract class BaseDialogBuilder<T>(val mContext: Context) {
    /**
     * When non-empty, this is passed to ImageLoader as the header logo, and contentView is then
     * not added to the header.
     */
    private var title: String? = null
    var message: String? = null
    /**
     * Placed in the header frame only when no logo is set; it is separate from the content frame
     * that createContentView fills.
     */
    var contentView: View? = null
    var style = com.selsator.livewallpaper.common.ui.dialog.DlgStyle.NORMAL
    private var cancelable: Boolean = true
    private var canceledOnTouchOutside: Boolean = true
    /**
     * Kept in insertion order; bindButtons maps each entry to one of three fixed views by its
     * action type.
     */
    val buttons = mutableListOf<DialogButton>()

    /**
     * Null until createDialog runs, and replaced with a new dialog on each createDialog call.
     */
    var dialog: CommonDialog? = null

    /**
     * Returning null leaves the content frame untouched; a non-null view is made visible inside
     * it.
     */
    protected abstract fun createContentView(commonDialog: CommonDialog, context: Context): View?

    open fun setMessage(messageText: String?): T {
        // Null or empty input keeps the previous message; otherwise the text is stored with the
        // message_suffix string appended.
        if (messageText?.isNotEmpty() == true)
            this.message = messageText + mContext.getString(R.string.message_suffix)
        return this as T
    }

    // Hook for subclasses, called after a button's callback has run.
    protected open fun onButtonClicked(type: com.selsator.livewallpaper.common.ui.dialog.ActionType) {

    }

    open fun createDialog(): CommonDialog {
        // The dialog is created first because createContentView receives it and the button
        // listeners dereference it.
        dialog = CommonDialog(this@BaseDialogBuilder.mContext)
        // Inflated without a parent, so the root's size comes from the WRAP_CONTENT params passed
        // to setContentView below.
        val dialogView = LayoutInflater.from(this@BaseDialogBuilder.mContext).inflate(
            if (style == com.selsator.livewallpaper.common.ui.dialog.DlgStyle.TIPMODE) R.layout.layout_base_dialog_new else R.layout.layout_base_dialog,
            null, false
        )
        bindHeader(dialogView)
        bindMessage(dialogView)
        bindButtons(dialogView)

        val layoutContent = dialogView.findViewById<FrameLayout>(R.id.layout_content)
        val view = createContentView(dialog!!, this@BaseDialogBuilder.mContext)
        view?.let {
            layoutContent.visibility = View.VISIBLE
            layoutContent.addView(view)
        }
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        dialog!!.setContentView(dialogView, layoutParams)
        dialog!!.setCancelable(cancelable)
        dialog!!.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog as CommonDialog
    }

    // Shows the logo image when one is set, otherwise the custom header view.
    private fun bindHeader(dialogView: View) {
        // A non-empty title takes precedence: the logo is loaded and contentView is ignored; with
        // neither set, the header gets nothing added.
        val logo = title
        if (logo?.isNotEmpty() == true) {
            val logoIv = dialogView.findViewById<ImageView>(R.id.logo_img)
            ImageLoader.loadImage(logo, logoIv)
        } else {
            contentView?.let {
                val layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                val header = dialogView.findViewById<FrameLayout>(R.id.layout_header)
                header.addView(it, layoutParams)
            }
        }
    }

    protected open fun bindMessage(dialogView: View) {
        val message = dialogView.findViewById<TextView>(R.id.layout_message_two)

        message.apply {
            val finalMessage = this@BaseDialogBuilder.message

            // Null or empty hides the message view with GONE, so it takes no space in the layout.
            if (finalMessage.isNullOrEmpty()) {
                this.visibility = View.GONE
            } else {
                this.text = finalMessage
            }
        }
    }

    open fun bindButtons(dialogView: View): Unit {
        val layoutBtns = dialogView.findViewById<LinearLayout>(R.id.layout_buttons)
        val btnNegative = layoutBtns.findViewById<TextView>(R.id.layout_negative)
        val btnNeutral = layoutBtns.findViewById<TextView>(R.id.layout_neutral)
        val btnPositive = layoutBtns.findViewById<TextView>(R.id.layout_positive)

        // All three start hidden, so only the types present in buttons end up shown.
        btnNegative.visibility = View.GONE
        btnNeutral.visibility = View.GONE
        btnPositive.visibility = View.GONE

        // With an empty list the whole button row is hidden.
        if (buttons.size > 0) {
            layoutBtns.visibility = View.VISIBLE

            // Two entries with the same action type target the same view, so the later one's text,
            // weight and listener replace the earlier one's.
            buttons.forEach {
                val button = when (it.actionType) {
                    com.selsator.livewallpaper.common.ui.dialog.ActionType.POSITIVE -> {
                        btnPositive
                    }

                    com.selsator.livewallpaper.common.ui.dialog.ActionType.NEGATIVE -> {
                        btnNegative
                    }

                    com.selsator.livewallpaper.common.ui.dialog.ActionType.NEUTRAL -> {
                        btnNeutral
                    }
                }

                (button.layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.weight = it.weight
                    // Assigning a copy with the new weight makes the row lay out again; with
                    // DialogHelper's weights 1.1 and 1.3, the negative and positive views split
                    // the row's spare width in a 1.1 to 1.3 ratio.
                    button.layoutParams = LinearLayout.LayoutParams(params)
                }

                button.visibility = View.VISIBLE
                button.text = it.text

                // The callback, if any, runs before the onButtonClicked hook; the listener itself
                // never dismisses, so a callback must call dismiss to close the dialog.
                button.setOnClickListener { _ ->
                    it.callback?.invoke(dialog!!)
                    onButtonClicked(it.actionType)
                }
            }
        } else {
            layoutBtns.visibility = View.GONE
        }
    }

    open fun addButton(
        textId: Int,
        actionType: com.selsator.livewallpaper.common.ui.dialog.ActionType,
        weight: Float,
        callback: ((AppCompatDialog) -> Unit)?
    ): T {
        // The label text is read from resources right away; type, callback and weight are chained
        // onto the new DialogButton.
        val dlgBtn = DialogButton(mContext.resources.getString(textId))
            .withActionType(actionType)
            .withCallback(callback)
            .withWeight(weight)
        buttons.add(dlgBtn)
        return this as T
    }

    /**
     * Goes through setMessage, so the empty check and the suffix apply here too.
     */
    open fun setMessageRes(resId: Int): T {
        return setMessage(mContext.resources.getString(resId))
    }

    /**
     * Only stored here; createDialog applies it, replacing CommonDialog's default of true.
     */
    open fun setCancelable(cancelable: Boolean): T {
        this.cancelable = cancelable
        return this as T
    }

    open fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): T {
        this.canceledOnTouchOutside = canceledOnTouchOutside
        return this as T
    }
}
