/*
 * Holds three navigation extras, each defaulting to empty.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

data class gotoData(
    var extraAction: String = "",
    var extraMainPageTabName: String = "",
    var extraPreviewId: String = "",
)
