/*
 * Shows one BlueskyDetail's name and preview image in a dialog and reports taps to a Listener. The
 * binding is inflated lazily when createContentView first asks for it, and setupViews fills it in.
 * The onDismiss override forwards to Listener.onDismiss after the base handling.
 */
package app.rating

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import app.databinding.CardLayoutBinding
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import image.ImageLoader

/**
 * The widget dialog of a theme's widgets tab: the widget's preview and name, with "add" (pin it)
 * and "apply" (edit it first). Either button dismisses the dialog; the close icon only dismisses.
 */
class WeatherNotification(activity: Activity, private val detail: BlueskyDetail, private val actionListener: Listener) :
    ActivityDialog(activity) {

    interface Listener {
        fun onAdd()
        fun onApply()
        fun onDismiss()
    }

    private val binding by lazy { CardLayoutBinding.inflate(layoutInflater) }

    override fun createContentView(): View = binding.root

    override fun setupViews() {
        super.setupViews()
        binding.label.text = detail.name
        ImageLoader.loadImage(detail.previewImg, binding.thumbnail)
        binding.firstButton.setOnClickListener {
            // The listener is told before dismiss, so onAdd runs while the dialog is still
            // showing; the same holds for onApply.
            actionListener.onAdd()
            dismiss()
        }
        binding.secondButton.setOnClickListener {
            actionListener.onApply()
            dismiss()
        }
        binding.icon.setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        actionListener.onDismiss()
    }
}
