/*
 * Subclasses FileProvider unchanged, serving files as content URIs under its own name.
 */
package com.selsator.livewallpaper.plugin.provider

import androidx.core.content.FileProvider

class BlueskyLiveWallpaperFileProvider : FileProvider() {}
