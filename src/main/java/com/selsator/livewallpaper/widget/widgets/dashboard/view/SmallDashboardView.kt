package com.selsator.livewallpaper.widget.widgets.dashboard.view

import android.content.Context
import android.util.AttributeSet

/**
 * A LargeDashboardView with identical behavior, exposed as a separate type with only the
 * two-argument constructor.
 */
class SmallDashboardView(context: Context?, attrs: AttributeSet?) : LargeDashboardView(context, attrs)
