package com.selsator.livewallpaper.component.common.list_data_adapter

// Item 类型
enum class ItemType {
    NONE /* 占位 */,
    WALLPAPER,                          /* 壁纸 */
    /**
     * Ads sit in the same list as wallpapers, so each item carries its own kind.
     */
    FEED_AD,                            /* 横纵向自渲染广告 */
}
