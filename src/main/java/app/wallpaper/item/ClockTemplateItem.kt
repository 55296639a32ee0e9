/*
 * Exposes the preview data's id and type as this list item's identity fields.
 */
package app.wallpaper.item

import livewid.LiveWidPreviewData

class ClockTemplateItem(originData: LiveWidPreviewData) : TemplateItem(originData) {

    override fun id(): Int {
        return origin.id
    }

    override fun getType(): Int {
        return origin.type
    }
}
