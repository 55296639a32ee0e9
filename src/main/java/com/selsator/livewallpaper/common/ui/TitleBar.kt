/*
 * Provides a title bar that inflates its layout into itself, hides every child view and lets
 * callers reveal single parts through setters. Each setter makes its view visible, fills it and
 * returns the same TitleBar, so calls can be chained after construction.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.databinding.AppItemBinding as TitleBarBinding

class TitleBar(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var viewBinding: TitleBarBinding

    init {
        initViews()
    }

    /**
     * Shows the subtitle and fills it from a string resource; setTitleText does the same with a
     * plain string.
     */
    fun setTitleRes(titleRes: Int): TitleBar {
        with(viewBinding){
            subtitle.visibility = View.VISIBLE
            subtitle.setText(titleRes)
            return this@TitleBar
        }
    }

    fun initViews() {
        // Passing true attaches the inflated layout to this view, so the binding's views become
        // its children.
        viewBinding = TitleBarBinding.inflate(LayoutInflater.from(context), this, true)
        viewBinding.icon.isVisible = false
        viewBinding.subtitle.isVisible = false
        viewBinding.primaryImage.isVisible = false
        viewBinding.secondaryImage.isVisible = false
        viewBinding.label.isVisible = false
    }

    fun setIconButton(listener: OnClickListener, iconRes: Int? = null): TitleBar {
        viewBinding.icon.isVisible = true
        // When iconRes is null the icon keeps the drawable that the layout already gives it.
        if (iconRes != null) {
            viewBinding.icon.setImageResource(iconRes)
        }
        viewBinding.icon.setOnClickListener(listener)
        return this
    }

    fun setActionText(listener: OnClickListener, textRes: Int, color: Int): TitleBar {
        viewBinding.label.isVisible = true
        viewBinding.label.setText(textRes)
        // Here color is a color resource id that is looked up in the resources, not a raw ARGB
        // value.
        viewBinding.label.setTextColor(resources.getColor(color))
        viewBinding.label.setOnClickListener(listener)
        return this
    }

    fun setTitleText(text: String): TitleBar {
        viewBinding.subtitle.isVisible = true
        viewBinding.subtitle.text = text
        return this
    }
}
