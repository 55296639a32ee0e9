/*
 * Wraps a BlueskyDetail as a detail list item that reports the fixed item type 101.
 */
package app.themedetail

import app.theme.item.DetailItem
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

class PreviewWidgetItem(originData: BlueskyDetail) : DetailItem(originData) {

    override fun itemType() : Int {
        return 101;
    }

}
