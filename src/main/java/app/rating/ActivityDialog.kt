/*
 * Sizes a dialog window from the screen. The width is a share of the screen width, and a layout
 * listener keeps the height under a cap. Both are set before the base onCreate runs.
 */
package app.rating

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.selsator.livewallpaper.R

/**
 * A dialog of an activity on BaseDialog3: getWidthRatio() of the screen wide and at most
 * getMaxHeight() high, set up by configureWindow() before the content is added.
 */
abstract class ActivityDialog(context: Context) : BaseDialog3(context, R.style.CommonDialogStyle) {

    /**
     * Example: a ratio of 0.9 on a 1080-pixel-wide screen gives 972.
     */
    val dialogWidth: Int
        get() = (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt()

    /** Four fifths of the screen height. */
    open fun getMaxHeight(): Int = context.resources.displayMetrics.heightPixels * 4 / 5

    override fun initialize() {}

    open fun configureWindow() {
        val window = window ?: return
        // Runs after every layout, so content that grows later is still capped; the window's
        // current width is kept.
        window.decorView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            if (v.height > getMaxHeight()) window.setLayout(window.attributes.width, getMaxHeight())
        }
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        configureWindow()
        super.onCreate(savedInstanceState)
    }
}
