/*
 * Two plain dialog style values with no fields or methods.
 */
package com.selsator.livewallpaper.common.ui.dialog

enum class DlgStyle {
    NORMAL,
    TIPMODE,
}
