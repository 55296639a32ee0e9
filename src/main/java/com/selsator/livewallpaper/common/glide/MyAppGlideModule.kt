/*
 * Glide calls applyOptions while building its instance; the superclass defaults are applied first,
 * then setDiskCache replaces the builder's disk cache with an ImageDiskCache.
 */
package com.selsator.livewallpaper.common.glide

import android.content.Context
import androidx.annotation.Keep
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule as AnalyticsTracker
import image.cache.ImageDiskCache

// 用应用上下文创建的 ImageDiskCache 配置 Glide
@Keep
class MyAppGlideModule : AnalyticsTracker() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // The application context is used so that the cache cannot keep an Activity alive if an
        // Activity was passed in as the context.
        val applicationContext = context.applicationContext
        builder.setDiskCache(ImageDiskCache(applicationContext))
    }
}
