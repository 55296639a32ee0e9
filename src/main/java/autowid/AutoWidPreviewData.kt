package autowid

import app.wallpaper.item.TemplateData

/** A static wallpaper named by a link: its id and type. */
class AutoWidPreviewData(id: Int, type: Int) : TemplateData(id, type)
