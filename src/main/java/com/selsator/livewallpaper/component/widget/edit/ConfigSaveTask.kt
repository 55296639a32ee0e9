package com.selsator.livewallpaper.component.widget.edit

import app.widget2.PendingWidgetManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.ToastUtils

internal class ConfigSaveTask(
    private val fragment: WidgetEditFragment
) {
    suspend fun save() {
        val systemId = fragment.getSystemWidgetIdOf()
        val localId = fragment.getLocalConfigOf()?.local_widget_id
        // Existing widget: update it in place under the system id
        if (!localId.isNullOrEmpty() && !systemId.isNullOrEmpty()) {
            fragment.getLocalConfigOf()?.local_widget_id = systemId
            // The non-null assertion throws NullPointerException if there is no local config.
            PendingWidgetManager.updateWidget(fragment.getLocalConfigOf()!!)
            fragment.awaitEditResultOf()
            ToastUtils.helper.show(R.string.widget_updated)
            fragment.setPreviewLoading(false)
            return
        }

        // New widget: store the config and take the id it was saved under
        val localWidgetId = PendingWidgetManager.saveConfigAndGetId(fragment.getLocalConfigOf()!!)
        fragment.getLocalConfigOf()?.local_widget_id = localWidgetId
        fragment.awaitEditResultOf()
        // Only this path waits for a result preview, and it shows no toast.
        fragment.awaitResultPreview()
        fragment.setPreviewLoading(false)
    }
}
