/*
 * Four background choices for a widget under edit.
 */
package com.selsator.livewallpaper.component.widget.edit.assembly

enum class BackgroundType{None, Color, Image, Upload}
