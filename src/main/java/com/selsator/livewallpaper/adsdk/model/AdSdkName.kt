/*
 * Maps SDK name strings to enum values; fromSdkName resolves null, empty or unrecognized names to
 * Null.
 */
package com.selsator.livewallpaper.adsdk.model

enum class AdSdkName(val sdkName: String) {
    Null(""),
    Max("max"),
    Admob("admob");

    companion object {
        fun fromSdkName(sdkName: String?): AdSdkName {
            if (sdkName.isNullOrEmpty()) {
                return Null
            }
            return entries.firstOrNull { it.sdkName == sdkName } ?: Null
        }
    }
}
