/*
 * Draws three day-of-month labels (yesterday, today, tomorrow) as equal-sized TextView children
 * fanned around the layout's centre. init reads the XML attributes first and then builds the
 * children, because createDayView copies size, colour and background from those fields. drawChild
 * rotates each child by an angle taken from its child index, so the rotation depends on the order
 * createDayViews adds them. updateDayLabels fills in the numbers and marks today as selected.
 */
package com.selsator.livewallpaper.widget.widgets.dashboard.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.selsator.livewallpaper.R
import java.util.Calendar
import java.util.Date
import dranotia.DensityUtils

class CircleCalendarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var circleSize: Float
    private var angleStep: Float
    private var itemWidth: Int
    private var itemHeight: Int
    private var itemBackgroundRes: Int
    private var yesterdayView: TextView? = null
    private var todayView: TextView? = null
    private var tomorrowView: TextView? = null
    private var textSize: Float = 0f
    private var textColor: Int

    init {
        circleSize = DensityUtils.dpToPx(getContext(),168F).toFloat()

        // 初始化属性
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CircleCalendarLayout)
        // Degrees between neighbouring labels; at 0 all three labels draw at the same 45 degree
        // angle.
        angleStep = typedArray.getFloat(R.styleable.CircleCalendarLayout_angleStep, 0F)
        itemWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleCalendarLayout_itemWidth, 0)
        itemHeight = typedArray.getDimensionPixelOffset(R.styleable.CircleCalendarLayout_itemHeight, 0)
        itemBackgroundRes = typedArray.getResourceId(R.styleable.CircleCalendarLayout_itemBackground, 0)
        circleSize = typedArray.getDimension(R.styleable.CircleCalendarLayout_circleSize,0F)
        textSize = typedArray.getDimension(R.styleable.CircleCalendarLayout_textSize, DensityUtils.dpToPx(context,7F).toFloat())
        textColor = typedArray.getColor(R.styleable.CircleCalendarLayout_textColor, Color.WHITE)
        typedArray.recycle()
        // 动态创建三个数字视图
        createDayViews()
        updateDayLabels()
    }

    /**
     * Canvas save and restore keep each child's rotation from carrying over to the next child.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val index = indexOfChild(child) // 获取子View的索引

        canvas.save()
        // 应用旋转角度（根据索引调整）
        val rotateDegree = angleStep * (3 - index - 2) + 45

        val centerX = width / 2f
        val centerY = height / 2f
        canvas.rotate(rotateDegree, centerX, centerY)
        // 绘制子View
        val result = super.drawChild(canvas, child, drawingTime)

        // 恢复状态
        canvas.restore()

        return result
    }

    private fun createDayView(): TextView {
        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setBackgroundResource(itemBackgroundRes)
        textView.setTextColor(textColor)
        textView.gravity =  Gravity.CENTER
        // The negative top padding nudges the text up about 1dp inside its background.
        textView.setPadding(0,DensityUtils.dpToPx(textView.context,-1F),0, 0)
        //居中对齐
        val params = LayoutParams(itemWidth, itemHeight)
        // All three labels share this bottom-centre spot, so only the canvas rotation in drawChild
        // spreads them around the centre.
        params.gravity = Gravity.BOTTOM or     Gravity.CENTER_HORIZONTAL

        addView(textView,params)
        return textView
    }

    private fun createDayViews() {
        yesterdayView = createDayView()
        todayView = createDayView()
        tomorrowView = createDayView()
    }

    /**
     * Keeps the new colour in the field as well as applying it to the three existing labels.
     */
    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        yesterdayView?.setTextColor(textColor)
        todayView?.setTextColor(textColor)
        tomorrowView?.setTextColor(textColor)
    }
    fun updateDayLabels() {
        // 获取今天及前后天的日期数字（仅显示日期中的"日"部分）
        val calendar = Calendar.getInstance()
        // Calendar.add rolls over month ends, so on the 31st tomorrow reads 1 and on the 1st
        // yesterday reads the last day of the previous month.
        calendar.time = Date()

        // 今日
        val today = calendar[Calendar.DAY_OF_MONTH]
        // 明日（+1天）
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val tomorrow = calendar[Calendar.DAY_OF_MONTH]
        // 昨日（-2天，因为已加1天，需退2天）
        calendar.add(Calendar.DAY_OF_MONTH, -2)
        val yesterday = calendar[Calendar.DAY_OF_MONTH]

        // 更新视图中的日期数字
        yesterdayView?.isSelected = false
        yesterdayView?.text = yesterday.toString()
        // Only today is selected, so a state-list background can set it apart from its neighbours.
        todayView?.isSelected = true
        todayView?.text = today.toString()
        tomorrowView?.isSelected = false
        tomorrowView?.text = tomorrow.toString()
    }

    companion object

}
