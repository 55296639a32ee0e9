/*
 * A linear layout manager whose horizontal scrolling can be turned off at runtime. It scrolls
 * horizontally only while horizontalScrollEnabled is true and the orientation is horizontal.
 */
package com.selsator.livewallpaper.component.previewlist

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WpLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    var horizontalScrollEnabled = true
    override fun canScrollHorizontally(): Boolean {
        return horizontalScrollEnabled && orientation == RecyclerView.HORIZONTAL
    }

}
