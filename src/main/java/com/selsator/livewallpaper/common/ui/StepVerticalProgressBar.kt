/*
 * Builds one vertical step cell from an inflated layout: a step count label, a date label and a
 * progress bar, styled from the StepProgressBar attributes. Only the two-argument constructor
 * calls initViews. initViews reads attributes first so the field defaults can be overridden, then
 * inflates the layout and applies text colour, text size and bar dimensions.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import stepdata.StepData

class StepVerticalProgressBar(
    context: Context, attrs: AttributeSet?, defStyle: Int
) : RelativeLayout(context, attrs, defStyle) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initViews(attrs)
    }

    var maxSteps: Int = 30

    /**
     * spToPx and dpToPx run at construction, so these hold pixels, and readAttributes passes each
     * current value as the fallback for a missing attribute.
     */
    var textSize: Float = DensityUtils.spToPx(9f)
    var barHeight = DensityUtils.dpToPx(60f)
    var barWidth = DensityUtils.dpToPx(8f)
    var textColor = Color.WHITE
    private val datePattern = "MM-dd"

    fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.StepProgressBar)
            textSize = ta.getDimension(R.styleable.StepProgressBar_textSize, textSize)
            barHeight = ta.getDimensionPixelOffset(R.styleable.StepProgressBar_barHeight, barHeight)
            barWidth = ta.getDimensionPixelOffset(R.styleable.StepProgressBar_barWidth, barWidth)
            textColor = ta.getColor(R.styleable.StepProgressBar_textColor, textColor)
            maxSteps = ta.getInt(R.styleable.StepProgressBar_maxSteps, maxSteps)

            // Releases the TypedArray after the last read; nothing may be read from ta after this.
            ta.recycle()
        }
    }

    private lateinit var root: View
    private lateinit var stepCount: TextView
    private lateinit var date: TextView
    private lateinit var progressBar: CustomProgressBar

    fun initViews(attrs: AttributeSet?) {
        readAttributes(attrs)

        // With attachToRoot true the children are added to this layout and the call returns this
        // view itself, so root is this RelativeLayout.
        root = LayoutInflater.from(context).inflate(R.layout.layoutId2131559014, this, true)
        stepCount = root.findViewById(R.id.step_progress_count)
        date = root.findViewById(R.id.step_progress_date)
        progressBar = root.findViewById(R.id.step_progress_bar)

        stepCount.setTextColor(textColor)
        // COMPLEX_UNIT_PX is used because textSize already holds pixels from spToPx or
        // getDimension.
        stepCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        date.setTextColor(textColor)
        date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // Mutating the bar's existing layout params in place is enough here because this runs
        // during construction, before the first layout pass.
        val params = progressBar.layoutParams
        params.height = barHeight
        params.width = barWidth
    }

    fun bindData(data: StepData?, index: Int?, font: Typeface, anim: Long) {
        // Binding is not supported: every call fails
        throw NullPointerException()
    }
}
