/*
 * Overlays a page with either an error panel or a no-data panel, or hides itself entirely when the
 * page is normal. Child views are looked up in onFinishInflate, so state must not be set to ERROR
 * or NO_DATA before inflation finishes. showNormal, showNoData and showError only assign state,
 * whose setter does all the visibility switching.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.selsator.livewallpaper.R

class PageLoadErrorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private lateinit var errorLayout: View
    private lateinit var noDataLayout: View
    private var retryClickListener: (() -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.errorLayout = findViewById(R.id.error_layout)
        this.noDataLayout = findViewById(R.id.no_date_layout)
        // Taps on the retry view go to whatever callback setRetryClickListener stored last; with
        // none stored the tap does nothing.
        findViewById<View>(R.id.viewId2131363255).setOnClickListener { onRetryClick(it) }
    }

    private fun onRetryClick(parameter: View) {
        retryClickListener?.invoke()
    }

    fun setRetryClickListener(onRetry: () -> Unit) {
        retryClickListener = onRetry
    }

    val isNormal: Boolean get() = state == PageState.NORMAL

    /**
     * The setter runs even when the value is unchanged, and NORMAL hides the whole view without
     * touching either panel's visibility.
     */
    var state: PageState = PageState.NORMAL
        set(parameter) {
            field = parameter
            when (parameter) {
                PageState.ERROR -> {
                    errorLayout.visibility = View.VISIBLE
                    noDataLayout.visibility = View.GONE
                    visibility = View.VISIBLE
                }

                PageState.NO_DATA -> {
                    errorLayout.visibility = View.GONE
                    noDataLayout.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                }

                else -> visibility = View.GONE
            }
        }

    fun showNormal() {
        state = PageState.NORMAL
    }

    fun showNoData() {
        state = PageState.NO_DATA
    }

    fun showError() {
        state = PageState.ERROR
    }

}
