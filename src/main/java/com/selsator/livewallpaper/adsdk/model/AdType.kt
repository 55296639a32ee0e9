/*
 * Maps ad type names such as "reward_video" to enum values; fromTypeName returns Null for null,
 * empty or unknown names, and also for "null" itself.
 */
package com.selsator.livewallpaper.adsdk.model

enum class AdType(val typeName: String) {
    Null("null"),
    Open("open"),
    Inter("inter"),
    Native("native"),
    RewardVideo("reward_video"),
    Banner("banner");

    companion object {
        fun fromTypeName(typeName: String?): AdType {
            if (typeName.isNullOrEmpty()) {
                return Null
            }
            return entries.firstOrNull { it.typeName == typeName } ?: Null
        }
    }
}
