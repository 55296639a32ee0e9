/*
 * Bottom dialog that lets the user pick a year, a month and a day on three number pickers and
 * hands the choice to onConfirm. setDate configures the pickers through setupPickers before
 * loading a date. The header click handler is attached only in setupPickers, so confirming does
 * nothing until it has run.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.FrameNumberPickerBinding
import app.rating.BaseDialog as BottomDialog
import dranotia.DensityUtils
import java.sql.Timestamp

open class DatePickerDialog(context: Context, private val onConfirm: (year: Int, month: Int, day: Int) -> Unit) :
    BottomDialog(context) {
    private val binding by lazy {
        FrameNumberPickerBinding.inflate(LayoutInflater.from(context))
    }
    override fun createContentView(): View {
        return binding.root
    }

    init {
        val dialogWindow = window
        val params = dialogWindow?.attributes
        // Fixes the dialog window height at 240dp, converted to pixels for the device density.
        params?.height = DensityUtils.dpToPx(context, 240f)
        dialogWindow?.attributes = params
    }

    fun setupPickers() {
        binding.pickerSecond.wrapSelectorWheel = false
        binding.pickerSecond.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.pickerSecond.minValue = 1970
        binding.pickerSecond.maxValue = 2050

        binding.pickerMinute.wrapSelectorWheel = false
        binding.pickerMinute.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.pickerMinute.minValue = 1
        binding.pickerMinute.maxValue = 12

        binding.pickerHour.wrapSelectorWheel = false
        binding.pickerHour.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.pickerHour.minValue = 1
        binding.pickerHour.maxValue = 31

        binding.header.setOnClickListener { onConfirmClick(it) }

    }

    private fun onConfirmClick(view: View) {
        // Passes the year, the 1-based month and the day in that order, then closes the dialog.
        onConfirm.invoke(binding.pickerSecond.value, binding.pickerMinute.value, binding.pickerHour.value)
        dismiss()
    }

    fun setDate(ms: Long) {
        // Ranges must be set first because NumberPicker clamps a value outside its min and max, so
        // a date before 1970 shows 1970.
        setupPickers()
        Timestamp(ms).run {
            binding.pickerSecond.value = year + 1900 //Date.getYear() counts years from 1900
            // Date months run from 0 to 11, so March (2) becomes 3.
            binding.pickerMinute.value = month + 1
            binding.pickerHour.value = date
        }
    }

    override fun setTitle(caption: Int) {
        binding.caption.setText(caption)
    }
}
