package com.selsator.livewallpaper.component.widget.edit

import app.widget2.PendingWidgetManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.ToastUtils

internal class ConfigSaveTask(
    private val fragment: WidgetEditFragment
) {
    suspend fun save() {
        val systemId = fragment.getSystemWidgetId()
        val localId = fragment.config?.local_widget_id
        // Existing widget: update it in place under the system id
        if (!localId.isNullOrEmpty() && !systemId.isNullOrEmpty()) {
            fragment.config?.local_widget_id = systemId
            // The non-null assertion throws NullPointerException if there is no local config.
            PendingWidgetManager.updateWidget(fragment.config!!)
            fragment.saveToActivity()
            ToastUtils.showToastRes(R.string.widget_updated)
            fragment.previewLoading = false
            return
        }

        // New widget: store the config and take the id it was saved under
        val localWidgetId = PendingWidgetManager.saveConfigAndGetId(fragment.config!!)
        fragment.config?.local_widget_id = localWidgetId
        fragment.saveToActivity()
        // Only this path waits for a result preview, and it shows no toast.
        fragment.requestAddWidget()
        fragment.previewLoading = false
    }
}
