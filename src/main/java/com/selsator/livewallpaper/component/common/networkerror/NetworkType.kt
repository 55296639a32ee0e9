/*
 * Lists the connection kinds to tell apart: none, mobile data, or Wi-Fi.
 */
package com.selsator.livewallpaper.component.common.networkerror

enum class NetworkType {
    NONE, MOBILE, WIFI,
}
