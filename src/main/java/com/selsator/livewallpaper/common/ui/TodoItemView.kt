/*
 * Shows one to-do entry as a check image beside a text label, built from one of two layouts that
 * an XML attribute chooses. Building from XML reads the styled attributes into the fields, then
 * inflates and styles the child views. After that, bind, setTextStyle, setCheckBitmaps and
 * setSelectState change the same fields and views. The selected flag sets both the text alpha and
 * which of the two bitmaps updateCheckBox shows, and each bitmap must be supplied before it can
 * appear.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils

class TodoItemView : RelativeLayout {


    private lateinit var root: View
    private lateinit var checkBox: ImageView
    private lateinit var textView: TextView

    private var compactLayout = false
    private var text: String = ""
    /**
     * Defaults are turned into pixels through DensityUtils, so textSize is later applied with a
     * pixel unit.
     */
    private var textSize: Float = DensityUtils.helper.spToPx(16f)
    private var textColor: Int = Color.BLACK
    var checkBoxSize = DensityUtils.helper.dpToPx(16f)
        private set
    private var textPadding: Int = DensityUtils.helper.dpToPx(9f)
    private var maxEms = 30
    private var selected = false
    private var tint: Int? = null
    private var uncheckedBitmap: Bitmap? = null
    private var checkedBitmap: Bitmap? = null

    /**
     * Only this constructor calls initView, which reads the attributes and inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
    }

    /**
     * A null text or color leaves the current value in place. A color is also kept as tint, so the
     * next updateCheckBox applies it to the check image as well.
     */
    fun setTextStyle(text: String?, color: Int?, font: Typeface) {
        if (text != null) {
            this.text = text
            textView.setText(text)
        }
        if (color != null) {
            tint = color
            textView.setTextColor(color)
        }
        textView.typeface = font
    }

    /**
     * A null argument keeps the bitmap set before, and the check image is redrawn right away.
     */
    fun setCheckBitmaps(checked: Bitmap?, unchecked: Bitmap?) {
        if (checked != null) {
            this.checkedBitmap = checked
        }
        if (unchecked != null) {
            this.uncheckedBitmap = unchecked
        }
        updateCheckBox()
    }

    fun bind(
        text: String,
        selected: Boolean,
        color: Int?,
        font: Typeface,
        checked: Bitmap?,
        unchecked: Bitmap?
    ) {
        // selected is set before setCheckBitmaps, because its updateCheckBox call reads the flag
        // to choose checked or unchecked.
        this.selected = selected
        setTextStyle(text, color, font)
        // A selected entry shows dimmed text: alpha 0.3 against 1 when not selected.
        this.textView.alpha = if (selected) 0.3f else 1f
        setCheckBitmaps(checked, unchecked)
    }

    fun readAttributes(attr: AttributeSet?) {
        attr?.let {
            // Each attribute falls back to the field's current default. For example, with no
            // textSize given, the 16sp default in pixels stays. A missing text attribute gives an
            // empty string.
            context.obtainStyledAttributes(it, R.styleable.TodoItemView).apply {
                textSize = getDimension(R.styleable.TodoItemView_textSize, textSize)
                text = getString(R.styleable.TodoItemView_text) ?: ""
                checkBoxSize = getDimension(
                    R.styleable.TodoItemView_checkBoxSize,
                    checkBoxSize.toFloat()
                ).toInt()
                textPadding = getDimension(
                    R.styleable.TodoItemView_textPadding, textPadding.toFloat()
                ).toInt()
                textColor = getColor(R.styleable.TodoItemView_textColor, textColor)
                selected = getBoolean(R.styleable.TodoItemView_selected, selected)
                maxEms = getInt(R.styleable.TodoItemView_maxEms, maxEms)
                compactLayout = getBoolean(R.styleable.TodoItemView_compactLayout, false)
            }
        }
    }

    fun setSelectState(select: Boolean) {
        selected = select
        this.textView.alpha = if (select) 0.3f else 1f
        updateCheckBox()
    }

    fun updateCheckBox(){
        // If the chosen bitmap was never supplied it is null, and the image shows no bitmap.
        val bitmap = if (selected) checkedBitmap else uncheckedBitmap
        checkBox.setImageBitmap(bitmap)

        // With no tint set, this call adds no color filter.
        tint?.apply {
           checkBox.setColorFilter(this)
        }
    }

    fun initView(attr: AttributeSet?) {
        // The attributes must be read before inflating, because compactLayout chooses which layout
        // to inflate.
        readAttributes(attr)
        root = if (compactLayout) {
            LayoutInflater.from(context).inflate(R.layout.layout_todo_view, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_todo_list_item, this, true)
        }

        checkBox = root.findViewById(R.id.todo_item_checkbox)
        textView = root.findViewById(R.id.todo_item_text)
        textView.text = text
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.alpha = if (selected) 0.3f else 1f

        // Only the full list-item layout gets left padding; the compact layout keeps its own
        // spacing.
        if (!compactLayout) {
            textView.setPadding(
                textPadding,
                0, 0, 0
            )
        }

        // Sets the text view to maxEms ems wide, 30 unless the attribute gives another value.
        textView.setEms(maxEms)

        updateCheckBox()
    }
}
