/*
 * Subclasses FileProvider without changes, adding only an empty companion object.
 */
package com.selsator.livewallpaper.provider

import androidx.core.content.FileProvider

class BlueskyFileProvider : FileProvider() {

    companion object
}
