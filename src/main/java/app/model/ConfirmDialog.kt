/*
 * A dialog that shows a title, a message and two clickable views from a lazily inflated binding,
 * with its height capped at 350dp. Callers chain setTitle, setMessage and the two action setters,
 * each of which returns the same dialog. setCancelable always passes false to the superclass. The
 * Timer is cancelled when the window detaches.
 */
package app.model

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import app.databinding.CardItemBinding5
import app.rating.ActivityDialog
import dranotia.DensityUtils
import java.util.Timer
import kotlin.math.min

/**
 * 统一让dialog最大高度为350dp
 */
class ConfirmDialog(private val activity: Activity) : ActivityDialog(activity) {
    private val viewBinding by lazy {
        CardItemBinding5.inflate(LayoutInflater.from(activity))
    }

    val timer = Timer()


    override fun getMaxHeight(): Int {
        // Takes the smaller of the base limit and the pixel value DensityUtils gives for 350, so
        // this cap can lower the base limit but never raise it.
        return min(super.getMaxHeight(), DensityUtils.dpToPx(context, 350f))
    }

    override fun createContentView(): View {
        return viewBinding.root
    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A cancelled java.util.Timer cannot schedule again, so this instance's timer is unusable
        // once the dialog has detached.
        timer.cancel()
    }

    override fun setCancelable(cancelable: Boolean) {
        // The argument is ignored and false is always passed on, so the dialog cannot be made
        // cancellable through this call.
        super.setCancelable(false)
    }

    fun setTitle(title: String): ConfirmDialog {
        viewBinding.durationText.text = title
        return this
    }

    /**
     * 设置确认回调
     */
    fun setOnConfirmAction(action: ((ConfirmDialog) -> Unit)?): ConfirmDialog {
        // A new call replaces the earlier click listener on this view. A null action leaves a
        // listener that does nothing.
        viewBinding.iconImage.setOnClickListener {
            action?.invoke(this@ConfirmDialog)
        }
        return this
    }

    fun setMessage(message: String): ConfirmDialog {
        viewBinding.subtitleText.text = message
        return this
    }

    /**
     * 设置关闭回调
     */
    fun setOnCloseAction(action: ((ConfirmDialog) -> Unit)?): ConfirmDialog {
        // Works like the confirm setter: the last call wins, and null gives a listener that does
        // nothing.
        viewBinding.actionButton.setOnClickListener {
            action?.invoke(this@ConfirmDialog)
        }
        return this
    }

}
