/*
 * Page content states that PageLoadErrorView maps onto visible panels.
 */
package com.selsator.livewallpaper.common.ui

enum class PageState {
    NORMAL,
    NO_DATA,
    ERROR
}
