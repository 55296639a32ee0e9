package com.selsator.livewallpaper.component.widget.edit

import android.net.Uri
import app.widget3.WidgetDownloader
import tmu5kp4hro8.k8h6j
import tmu5kp4hro8.rsu0xv9t3wqn_2

internal class PickedUriLoader(
    private val uri: Uri,
    private val fragment: WidgetEditFragment
) {
    suspend fun loadPicked() {
        // If the copy yields no path, nothing is applied and the picker type is left unchanged.
        val path = WidgetDownloader.copyUriToGallery(uri) ?: return
        // Apply the copied image on the dispatcher chosen by the coroutine library
        k8h6j.b4Z8iot6vdp0(rsu0xv9t3wqn_2.xbtvkwdm7jq()) {
            PickedImageApplier(fragment, path).applyPicked()
        }
    }
}
