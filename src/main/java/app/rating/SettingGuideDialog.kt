/*
 * Guide dialog with one target that closes it and one that opens the system settings. The settings
 * target also records an "openSetting" block tag on AppLifecycleMonitor before dismissing. Taps
 * outside the card do not close it.
 */
package app.rating

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import app.databinding.CardItemBinding4

import quaronia.SettingsNavigator

import app.activity.AppLifecycleMonitor

class SettingGuideDialog(context: Context) : ActivityDialog(context) {
    /**
     * Lazy, so createContentView and setupViews share one inflated instance.
     */
    private val mViewBinding by lazy { CardItemBinding4.inflate(LayoutInflater.from(context), null, false) }

    override fun createContentView(): View {
        return mViewBinding.root
    }

    override fun setupViews() {
        super.setupViews()
        mViewBinding.thumbnailContainer.setOnClickListener { view -> onCloseClicked(view) }
        mViewBinding.cardView.setOnClickListener { view -> onOpenSettingClicked(view) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onOpenSettingClicked(view: View) {
        SettingsNavigator.instance().openSettings(view.context)
        // Runs after settings are launched and before dismiss, so the tag is already set when the
        // app goes to the background.
        AppLifecycleMonitor.instance.setBlockLoadFrom("openSetting")
        dismiss()
    }

    init {
        setCanceledOnTouchOutside(false)
    }
}
