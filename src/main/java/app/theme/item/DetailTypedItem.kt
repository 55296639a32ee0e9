/*
 * Wraps a BlueskyDetail with a type code that the caller chooses; isTracked looks up the unlock
 * record for that detail id and type.
 */
package app.theme.item

import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

import records.UnlockRecords
import app.wallpaper.item.BaseItem

/**
 * 自定义详情项
 */
class DetailTypedItem(originData: BlueskyDetail, type: Int) : BaseItem<BlueskyDetail>(originData) {

    override fun id(): Int = originData.id

    override val typeCode: Int = type

    val isTracked: Boolean
        get() = UnlockRecords.isUnlocked(id(), typeCode)
}
