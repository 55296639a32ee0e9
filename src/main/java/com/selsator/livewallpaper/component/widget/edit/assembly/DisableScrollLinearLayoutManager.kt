/*
 * A reversed horizontal linear layout that reports it cannot scroll horizontally, so its items
 * stay in place.
 */
package com.selsator.livewallpaper.component.widget.edit.assembly

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class DisableScrollLinearLayoutManager(context: Context) :
    LinearLayoutManager(context, HORIZONTAL, true) {
    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
