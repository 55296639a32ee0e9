/*
 * Resets the current index to zero and posts the new item list to itemsLive for observers.
 */
package wfit

import app.wallpaper.item.ListItem

suspend fun postLoadState(vm: WallpaperPreviewViewModel, list: List<ListItem>) {
    vm.currentIndex.value = 0
    vm.itemsLive.postValue(list)
}
