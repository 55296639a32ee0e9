/*
 * Shows and hides an inline error bar built from an InfoBarBinding inside a parent view, or a
 * toast instead, choosing request-error resources for a few codes and network-error resources
 * otherwise. ErrorViewParam bundles the parent view and the binding. showError fills in the bar's
 * text and icon and wires a retry click that hides both views and then runs the caller's callback,
 * while hideError just hides them. Both calls first check whether the parent and the bar's row are
 * visible, so repeated calls with the same state do nothing.
 */
package app.network

import android.content.Context
import android.view.View
import app.databinding.InfoBarBinding
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.ToastUtils

abstract class NetworkErrorView {
    companion object ErrorViewCompanion {
        class ErrorViewParam(
            private val parentView: View,
            private val networkErrorLayoutBinding: InfoBarBinding
        ) {
            /**
             * True only when both the parent and the binding's row are VISIBLE; the row is checked
             * rather than the root, so a visible root with a hidden row counts as not visible.
             */
            fun isVisible() : Boolean {
                return parentView.visibility == View.VISIBLE && networkErrorLayoutBinding.row.visibility == View.VISIBLE
            }

            fun getParentView(): View {
                return parentView
            }

            fun getBinding(): InfoBarBinding {
                return networkErrorLayoutBinding
            }
        }
        fun showError(
            context: Context?,
            errorViewParam: ErrorViewParam,
            errorCode: Int, retryCallback: () -> Unit) {
            // A bar that is already shown keeps its current text and listener, so a second error
            // does not replace the first.
            if (errorViewParam.isVisible()) {
                return
            }

            val networkErrorLayoutParent = errorViewParam.getParentView()
            networkErrorLayoutParent.visibility = View.VISIBLE

            val networkErrorLayout = errorViewParam.getBinding()
            networkErrorLayout.root.visibility = View.VISIBLE

            // Strings come from the nullable context, so without a context the title and retry
            // text stay null.
            var title: String? = context?.getString(R.string.network_error_title)
            var retryText: String? = context?.getString(R.string.network_error_retry)
            var icon: Int = R.mipmap.ic_network_error

            // Codes 4002, 4003 and 4005 switch to the request-error title and icon; every other
            // code keeps the network-error defaults.
            when(errorCode) {
                4002, 4003, 4005 -> {
                    title = context?.getString(R.string.request_error_title)
                    retryText = context?.getString(R.string.network_error_retry)
                    icon = R.mipmap.ic_request_error
                }
            }
            // The code is appended to whichever title was chosen; for example, 4003 gives the
            // request-error title followed by "(4003)".
            title += "($errorCode)"

            networkErrorLayout.detail.text = title
            networkErrorLayout.footer.text = retryText
            networkErrorLayout.icon.setImageResource(icon)

            // The retry listener is set on the subtitle view, and each call replaces the previous
            // listener.
            networkErrorLayout.subtitle.setOnClickListener {
                onRetryClick(errorViewParam, networkErrorLayout, retryCallback, it)
            }
        }

        private fun onRetryClick(
            errorViewParam: ErrorViewParam,
            networkErrorLayout: InfoBarBinding,
            retryCallback: () -> Unit,
            v: View
        ) {
            // The views are hidden before the callback runs, so a callback that calls showError
            // again finds the bar hidden and is not skipped.
            errorViewParam.getParentView().visibility = View.GONE
            networkErrorLayout.root.visibility = View.GONE
            retryCallback.invoke()
        }

        fun hideError(errorViewParam: ErrorViewParam) {
            if (!errorViewParam.isVisible()) {
                return
            }
            errorViewParam.getParentView().visibility = View.GONE
            errorViewParam.getBinding().root.visibility = View.GONE
        }

        /**
         * Splits the codes the same way as showError, but shows a toast and does not append the
         * code.
         */
        fun showErrorToast(errorCode: Int) {
            val title = when (errorCode) {
                4002, 4003, 4005 -> R.string.request_error_toast
                else -> R.string.network_error_toast
            }
            ToastUtils.showToastRes(title)
        }

    }
}
