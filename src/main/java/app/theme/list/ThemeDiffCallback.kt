/*
 * Supplies the content check for the shared diff callback: two theme entries count as the same
 * content when, cast to BlueskyDetail, their ids match.
 */
package app.theme.list

import app.ui.base.CommonDataDiffCallback
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

class ThemeDiffCallback (oldList: MutableList<BlueskyCommonData>, newList: MutableList<BlueskyCommonData>) :
    CommonDataDiffCallback(oldList, newList) {
    override fun isSameContent(oldData: BlueskyCommonData, newData: BlueskyCommonData): Boolean {
        return (oldData as BlueskyDetail).id == (newData as BlueskyDetail).id
    }
}
