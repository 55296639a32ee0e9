/*
 * Wraps an AppInfo as a list item of type 102 whose id hashes iconGroupId and uid, and isTracked
 * uses that id to look up the unlock record.
 */
package app.theme.item

import com.selsator.livewallpaper.component.theme.data.AppInfo

import records.UnlockRecords
import app.wallpaper.item.BaseItem

/**
 * 自定义 App 配置项
 */
class AppInfoItem(originData: AppInfo) : BaseItem<AppInfo>(originData) {

    override fun id(): Int = "${originData.iconGroupId}_${originData.uid}".hashCode()

    override val typeCode: Int
        get() = 102

    val isTracked: Boolean
        get() = UnlockRecords.isUnlocked(id(), typeCode)
}
