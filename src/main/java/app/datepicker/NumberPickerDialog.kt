/*
 * Shows a dialog with a wheel of text labels. When subtitleView is tapped, it hands the chosen
 * index to callback and closes. Callers fill the wheel with setValues and may preselect an entry
 * with setCurrentValue.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import app.databinding.NumberPickerBinding
import app.rating.BaseDialog as BottomDialog
import dranotia.DensityUtils

open class NumberPickerDialog(context: Context,
                         val callback:(Int) -> Unit) : BottomDialog(context) {

    val binding by lazy {
        NumberPickerBinding.inflate(LayoutInflater.from(context))
    }

    override fun createContentView(): View {
        bindListeners()
        return binding.root
    }

    fun bindListeners() {
        binding.numberPicker.apply {
            wrapSelectorWheel = false
            // Blocking descendant focus keeps the wheel's text field from taking focus and opening
            // the keyboard.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        }
        binding.subtitleView.setOnClickListener {
            callback.invoke(binding.numberPicker.value)
          dismiss()
        }
    }

    fun setValues(data: List<String>) {
        binding.numberPicker.apply {
            // The range is the label indices, so three labels give 0..2 and the callback receives
            // an index, not the label.
            maxValue = data.size - 1
            minValue = 0
            displayedValues = data.toTypedArray()
        }
    }

    fun setCurrentValue(value: Int) {
        binding.numberPicker.value = value
    }

    override fun setTitle(resId: Int) {
        binding.valueView.setText(resId)
    }

    init {
        val window = window
        val params = window?.attributes
        // Fixes the dialog height at 240dp, converted to pixels for the device.
        params?.height = DensityUtils.dpToPx(context, 240f)
        window?.setAttributes(params)
    }
}
