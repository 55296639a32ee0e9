/*
 * Writes a newly picked image path into the target that the fragment's pickerType names, then sets
 * pickerType back to None. Photo and shortcut picks go into the config and trigger notifyChanged,
 * while background and image picks go through the fragment's adapters.
 */
package com.selsator.livewallpaper.component.widget.edit

import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig

internal class PickedImageApplier(
    private val fragment: WidgetEditFragment,
    private val path: String
) {
    fun applyPicked() {
        // With no config loaded, nothing is applied and pickerType stays as it was.
        val config = fragment.config ?: return
        when(fragment.pickerType) {
            WidgetEditFragment.PickerImageType.Photo -> {
                config.putPhotoItem(fragment.photoIndex, "photoPath", path)
                fragment.notifyChanged()
            }
            WidgetEditFragment.PickerImageType.ShortcutItem -> {
                // Shortcut indices start at 1, item slots at 0
                config.putItem(fragment.shortcutIndex - 1, "appIconBg", path)
                fragment.notifyChanged()
            }
            WidgetEditFragment.PickerImageType.Background -> {
                // Only the adapter changes here; config is not written and notifyChanged is not
                // called.
                fragment.backgroundAdapter.addUploadItem(path)
            }
            WidgetEditFragment.PickerImageType.Image -> {
                // Overwrites slot 0, so items must already hold at least one entry.
                fragment.imageAdapter.items[0] = path
                fragment.refreshPhotoList(config)
            }
            else -> Unit
        }
        fragment.pickerType = WidgetEditFragment.PickerImageType.None
    }
}
