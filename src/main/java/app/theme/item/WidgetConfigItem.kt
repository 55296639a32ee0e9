/*
 * Wraps a local widget config as a list item of type 103 keyed by its cloud_id; isTracked reads
 * the unlock state from UnlockRecords again on every access.
 */
package app.theme.item

import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig

import records.UnlockRecords
import app.wallpaper.item.BaseItem

/**
 * 自定义 Widget 配置项
 */
class WidgetConfigItem(originData: BlueskyWidgetLocalConfig) :
    BaseItem<BlueskyWidgetLocalConfig>(originData) {

    override fun id(): Int = originData.cloud_id

    override val typeCode: Int
        get() = 103

    val isTracked: Boolean
        get() = UnlockRecords.isUnlocked(id(), typeCode)
}
