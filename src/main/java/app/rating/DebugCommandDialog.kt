/*
 * Runs a typed debug command from a text field: it switches the user strategy for testing, turns
 * logging on or off, or exports logs. The avatar closes the dialog and submit runs the command.
 * configureWindow centers the window, uses dialogWidth for its width and takes the full display
 * height.
 */
package app.rating

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import app.databinding.DebugCommandBinding
import com.selsator.livewallpaper.common.tenjin.UserStrategyHandler
import com.selsator.livewallpaper.utils.LogUtils
import com.selsator.livewallpaper.utils.ToastUtils

class DebugCommandDialog(private val activity: Activity) : ActivityDialog(activity) {

    companion object {
        val TAG: String = DebugCommandDialog::class.java.simpleName
    }

    init {
        // Starts with both back-press and outside-touch cancelling turned off.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private val mViewBinding by lazy {
        DebugCommandBinding.inflate(LayoutInflater.from(activity))
    }

    override fun createContentView(): View {
        return mViewBinding.root
    }

    override fun setupViews() {
        mViewBinding.avatar.setOnClickListener {
            dismiss()
        }
        mViewBinding.submit.setOnClickListener {
            submitCommand()
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
    }

    override fun onShow(di: DialogInterface?) {
        super.onShow(di)
    }

    override fun configureWindow() {
        val window: Window? = window
        // Android requires requestFeature to run before any content is set on the window, or it
        // throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)

        val lp = window?.attributes
        lp?.width = dialogWidth
        // Uses the full display height in pixels rather than WRAP_CONTENT.
        lp?.height = context.resources.displayMetrics.heightPixels
        lp?.gravity = Gravity.CENTER

        window?.attributes = lp
        setCancelable(true)
    }

    // Runs the debug command typed into the input field, then closes the dialog.
    fun submitCommand() {
        with(mViewBinding) {
            val commandText = input.text.toString()
            // Empty input returns early and leaves the dialog open.
            if (commandText.isEmpty())
                return
            // Matching is exact and case-sensitive; the strategy commands compare against each
            // UserStrategy's value string.
            when (commandText) {
                UserStrategyHandler.UserStrategy.Ad.value ->
                    UserStrategyHandler.updateUserStrategyForTest(UserStrategyHandler.UserStrategy.Ad, "test")
                UserStrategyHandler.UserStrategy.Organic.value ->
                    UserStrategyHandler.updateUserStrategyForTest(UserStrategyHandler.UserStrategy.Organic, "test")
                "log" -> LogUtils.setLogEnabled(true)
                "nolog" -> LogUtils.setLogEnabled(false)
                "export" -> LogUtils.exportLog()
                else -> ToastUtils.showToast("invalidate input")
            }
            // Reached for every non-empty input, including unrecognized ones after the toast is
            // shown.
            dismiss()
        }
    }
}
