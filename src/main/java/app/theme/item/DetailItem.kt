/*
 * Base list item over a BlueskyDetail that reports item type 1 and passes through the detail's id,
 * price and preview image.
 */
package app.theme.item

import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

import app.wallpaper.item.BaseItem

/**
 * DetailItem - Abstract base class for theme/detail items
 */
abstract class DetailItem(originData: BlueskyDetail) :
    BaseItem<BlueskyDetail>(originData) {

    override fun itemType(): Int = 1

    override fun id(): Int = originData.id

    override val price: Int
        get() = originData.price

    override val authorId: Int?
        get() = originData.author?.uid ?: 0

    override val previewImage: String?
        get() = originData.previewImg
}
