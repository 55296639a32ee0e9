package livewid

import app.wallpaper.item.TemplateData

/** A live wallpaper named by a link: its id and type. */
class LiveWidPreviewData(id: Int, type: Int) : TemplateData(id, type)
