/*
 * Lists the resolution choices in order, from 480p up to 4K.
 */
package com.selsator.livewallpaper.component.setting

enum class ResolutionType {
    H_480P,
    H_720P,
    H_1080P,
    H_2K,
    H_4K
}
