/*
 * Looks up a string resource by id through AppUtils' context.
 */
package com.selsator.livewallpaper.utils

/**
 * 获取应用字符串资源
 */
object StringResources {
    fun getString2(resId: Int): String {
        return AppUtils.getContext().getString(resId)
    }
}
