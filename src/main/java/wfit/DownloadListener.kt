/*
 * Relays download events first to an optional downstream listener, then to the view model's dialog
 * and callback. A shared BooleanRef makes the first success or failure final, and every later
 * event, progress included, is ignored. So each outcome reaches the listeners at most once.
 */
package wfit

import download.FileDownloadListener
import kotlin.jvm.internal.Ref

class DownloadListener(
    private val done: Ref.BooleanRef,
    private val next: FileDownloadListener?,
    private val viewModel: WallpaperPreviewViewModel
) : FileDownloadListener {

    override fun onSuccess(filePath: String, tag: String?) {
        if (done.element) return
        done.element = true
        // The downstream listener hears the result before the dialog closes and the view model
        // callback fires.
        next?.onSuccess(filePath, tag)
        viewModel.dismissDialogSafely()
        viewModel.callback?.onSuccess(filePath, tag)
    }

    override fun onFailure(filePath: String, exception: String?) {
        if (done.element) return
        done.element = true
        next?.onFailure(filePath, exception)
        viewModel.dismissDialogSafely()
        viewModel.callback?.onFailure(filePath, exception)
    }

    override fun onProgress(filePath: String, progress: Int) {
        if (done.element) return
        next?.onProgress(filePath, progress)
        viewModel.dismissDialog()
        viewModel.settingDialog?.setProgress(progress)
        viewModel.callback?.onProgress(filePath, progress)
    }
}
